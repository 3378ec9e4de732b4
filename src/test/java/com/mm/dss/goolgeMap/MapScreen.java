/*
 * Base for the map tests: starts GoolgeMapActivity through Robolectric, settles it, and keeps the
 * controller, activity, app fragment and GoogleMap in fields for subclasses. The @Before installs
 * Settle and empties the GPS map, so no positions carry over from another test; the @After turns
 * Play services back on. The helpers read views from the fragment's root view, find markers by
 * position and tap with a one-second gap so the app's fast-double-click guard lets each tap
 * through.
 */
package com.mm.dss.goolgeMap;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.mm.dss.Settle;
import com.mm.dss.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The app started as a user starts it: the map screen, settled, and ways to read and tap it. */
@RunWith(RobolectricTestRunner.class)
public abstract class MapScreen {
    static final String CAR1 = "1000001$1$0$0", CAR2 = "1000006$1$0$0", GATE1 = "1000002$1$0$0", HARBOUR2 = "1000003$1$0$1";
    ActivityController<GoolgeMapActivity> ctl;
    GoolgeMapActivity act;
    GoolgeMapFragment frag;
    GoogleMap map;

    @Before
    public void clearGps() {
        // Settle is installed before any activity is built.
        Settle.install();
        DeviceGpsInfoManager.getInstance().getMap().clear();
    }

    @After
    public void resetPlayServices() {
        GooglePlayServicesUtil.setAvailable(true);
    }

    void open() {
        // setup() takes the activity through create, start and resume before the settle lets its
        // map load.
        ctl = Robolectric.buildActivity(GoolgeMapActivity.class).setup();
        act = ctl.get();
        Settle.settle();
        // The app's own fragment sits in android.R.id.content; the Google map fragment inside it
        // is looked up separately.
        frag = (GoolgeMapFragment) act.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SupportMapFragment m = (SupportMapFragment) act.getSupportFragmentManager().findFragmentById(R.id.map_fragment_view);
        // Without Play services there is no map fragment, and map stays null.
        map = m == null ? null : Settle.map(m);
    }

    /** The marker of a channel, found where the app's GPS info places it. */
    Marker marker(String id) {
        // Markers are matched by exact latitude and longitude equality; null comes back when the
        // channel has no GPS info or no marker sits there, and if two channels share a spot the
        // first marker found is returned.
        DeviceGpsInfo info = DeviceGpsInfoManager.getInstance().getDeviceGpsInfoBySzid(id);
        for (Marker m : map.getMarkers()) {
            if (info != null && m.getPosition().latitude == info.getLatidude() && m.getPosition().longitude == info.getLongitude()) {
                return m;
            }
        }
        return null;
    }

    String icon(Marker m) {
        // The first nine characters of the drawable's entry name are dropped, leaving names such
        // as carpoint_n.
        return act.getResources().getResourceEntryName(m.getIcon().getResourceId()).substring(9);
    }

    View view(int id) {
        return frag.getView().findViewById(id);
    }

    View title(int i) {
        // Children of the title bar by index: the tests use 0 to go back and 2 to open the group
        // list.
        return ((ViewGroup) view(R.id.title)).getChildAt(i);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean barShown() {
        // The bar is the parent of the name text; its visibility is what counts as shown.
        return ((View) view(R.id.nameTxt).getParent()).getVisibility() == View.VISIBLE;
    }

    /** A tap well after the one before, so no fast double click. */
    static void tap(View v) {
        // Main-looper time is moved on a full second before the click, past the window in which a
        // second tap is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        Settle.settle();
    }
}
