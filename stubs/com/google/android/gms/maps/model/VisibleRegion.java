package com.google.android.gms.maps.model;

/** Stand-in for Google Play services' maps API: the south-west and north-east screen corners. */
public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng farRight;

    public VisibleRegion(LatLng nearLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.farRight = farRight;
    }
}
