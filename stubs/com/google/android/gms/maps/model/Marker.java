package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services' maps API: a marker on a GoogleMap. Only one info window is
 * shown at a time among the markers of one map. Equality is identity.
 */
public final class Marker {
    private final String id;
    private final List<Marker> mapMarkers;
    private LatLng position;
    private final String title;
    private String snippet;
    private float rotation;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    /** Called by GoogleMap.addMarker; mapMarkers is the map's own marker list. */
    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
        this.id = id;
        this.mapMarkers = mapMarkers;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        rotation = options.rotation;
        icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor descriptor) {
        icon = descriptor;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String text) {
        snippet = text;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    /** Only drawing uses it, and nothing is drawn. */
    public void setInfoWindowAnchor(float u, float v) {
    }

    /** Shows the info window, hiding any other on the same map; does nothing without a title. */
    public void showInfoWindow() {
        if (title == null) {
            return;
        }
        for (Marker other : mapMarkers) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
