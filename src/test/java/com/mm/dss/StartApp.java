/*
 * Installs Settle's paused executor so that the activity's AsyncTasks queue there. It then starts
 * GoolgeMapActivity through Robolectric and runs the tasks and the main looper until idle. It
 * prints the text of each visible TextView in the window's view tree, then each map marker's
 * title, position and icon resource name.
 */
package com.mm.dss;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.mm.dss.goolgeMap.GoolgeMapActivity;
import com.mm.dss.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, on the host: creates the Application, launches the map screen on the platform
 * file that -Ddpsdk.file names, lets it settle and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Must come before buildActivity, or tasks started during setup would not queue on the
        // paused executor.
        Settle.install();
        Activity activity = Robolectric.buildActivity(GoolgeMapActivity.class).setup().get();
        Settle.settle();
        print(activity.getWindow().getDecorView());
        SupportMapFragment map = (SupportMapFragment) ((GoolgeMapActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment_view);
        for (Marker marker : Settle.map(map).getMarkers()) {
            System.out.println("marker " + marker.getTitle() + " " + marker.getPosition() + " "
                    + activity.getResources().getResourceEntryName(marker.getIcon().getResourceId()));
        }
    }

    private static void print(View view) {
        // A hidden view group hides its whole subtree, so none of its texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button are printed as text and not descended into.
        if (view instanceof TextView) {
            System.out.println("text " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
