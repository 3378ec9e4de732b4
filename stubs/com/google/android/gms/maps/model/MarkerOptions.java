package com.google.android.gms.maps.model;

/** Stand-in for Google Play services' maps API: builder for a new marker. */
public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    float rotation;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions snippet(String text) {
        snippet = text;
        return this;
    }

    /** Only drawing uses it, and nothing is drawn. */
    public MarkerOptions flat(boolean isFlat) {
        return this;
    }

    public MarkerOptions rotation(float degrees) {
        rotation = degrees;
        return this;
    }

    /** Only drawing uses it, and nothing is drawn. */
    public MarkerOptions infoWindowAnchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }
}
