package com.google.android.gms.maps;

/** Stand-in for Google Play services' maps API: callback receiving the map. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
