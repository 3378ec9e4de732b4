package com.google.android.gms.maps.model;

/** Stand-in for Google Play services' maps API: a marker icon, kept as a drawable resource id. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
