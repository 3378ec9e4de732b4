package com.mm.dss;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app's background tasks and main looper until nothing is left to do. */
public class Settle {
    private static final PausedExecutorService executor = new PausedExecutorService();

    /** Holds the app's AsyncTasks for settle(); Robolectric drops this after each test, so call it before a screen starts. */
    public static void install() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    public static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    public static GoogleMap map(SupportMapFragment fragment) {
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        settle();
        return map[0];
    }
}
