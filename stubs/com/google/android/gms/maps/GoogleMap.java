package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play services' maps API: a map that keeps camera, markers and listeners but
 * draws nothing. The visible region uses Web Mercator with 256-dp tiles and the view size in dp.
 * getMarkers, clickMarker and clickMap exist only in this stand-in, for tests and screen dumps.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final double MAX_LATITUDE = 85.05;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private int nextMarkerId;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private float widthDp;
    private float heightDp;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap() {
    }

    /** Called by SupportMapFragment on each layout of its view; a size change moves the camera. */
    void setViewSize(float newWidthDp, float newHeightDp) {
        if (newWidthDp == widthDp && newHeightDp == heightDp) {
            return;
        }
        widthDp = newWidthDp;
        heightDp = newHeightDp;
        notifyCameraChange();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    /** Markers in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        notifyCameraChange();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        double worldDp = 256 * Math.pow(2, camera.zoom);
        double lat = camera.target.latitude;
        double lng = camera.target.longitude;
        double halfLng = widthDp / 2.0 / worldDp * 360;
        LatLng southWest = new LatLng(latitudeAt(lat, -heightDp / 2.0, worldDp), lng - halfLng);
        LatLng northEast = new LatLng(latitudeAt(lat, heightDp / 2.0, worldDp), lng + halfLng);
        return new Projection(new VisibleRegion(southWest, northEast));
    }

    /** Latitude northDp dp north of lat on a Mercator world worldDp wide, clamped. */
    private static double latitudeAt(double lat, double northDp, double worldDp) {
        lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
        if (northDp == 0) {
            return lat;
        }
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
        y += northDp / worldDp * 2 * Math.PI;
        double result = Math.toDegrees(Math.atan(Math.sinh(y)));
        return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, result));
    }

    /** The placeholder has no my-location layer or button. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    /** A user's tap on a marker: the listener, else centre on it and show its info window. */
    public void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        marker.showInfoWindow();
    }

    /** A user's tap on the map away from markers: the listener, then any info window closes. */
    public void clickMap(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
    }

    private void notifyCameraChange() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }
}
