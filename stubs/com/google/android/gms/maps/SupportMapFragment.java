package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' maps API: a fragment whose view is a plain light placeholder
 * that reports its layout size (in dp) to its GoogleMap. The map is handed out once the view has
 * been laid out, always on the main thread and never inside getMapAsync itself.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
    private View mapView;
    private boolean laidOut;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new View(inflater.getContext()) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                onMapViewLayout(this, right - left, bottom - top);
            }
        };
        mapView.setBackgroundColor(0xFFEDEAE2);
        return mapView;
    }

    private void onMapViewLayout(View view, int widthPx, int heightPx) {
        if (view != mapView) {
            return;
        }
        if (!laidOut) {
            // Ready callbacks come first, so listeners they set see this layout's camera change.
            laidOut = true;
            List<OnMapReadyCallback> ready = new ArrayList<OnMapReadyCallback>(pendingCallbacks);
            pendingCallbacks.clear();
            for (OnMapReadyCallback callback : ready) {
                callback.onMapReady(map);
            }
        }
        float density = view.getResources().getDisplayMetrics().density;
        map.setViewSize(widthPx / density, heightPx / density);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!laidOut) {
            pendingCallbacks.add(callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
