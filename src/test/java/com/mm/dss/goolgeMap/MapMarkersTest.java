/*
 * Drives the map screen through the helpers in MapScreen and checks its markers, marker icons,
 * info bar, map-type button, back title and the case with no Play services. Each test calls open()
 * first, then taps, clicks markers or moves the camera, and calls Settle.settle() so queued work
 * ends before it asserts. Markers are found with marker(), which matches their positions against
 * DeviceGpsInfoManager, so a channel needs a GPS entry to be found. Icons are compared by the
 * ending of their resource name: _n, _d or _h.
 */
package com.mm.dss.goolgeMap;

import com.mm.dss.Settle;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mm.dss.mobile.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the map screen shows the channels in view and answers marker and map taps. */
public class MapMarkersTest extends MapScreen {
    @Test
    public void openShowsMarkersOfPermittedChannelsInViewAndMovingAddsNewOnes() {
        open();
        // The right-hand title button is visible here, while the test without Play services
        // expects it INVISIBLE.
        assertEquals(View.VISIBLE, title(2).getVisibility());
        assertEquals("Map", text(R.id.switchMapBtn));
        assertFalse(barShown());
        // in view: 8 channels, of which Harbour 1 has neither right
        assertEquals(7, map.getMarkers().size());
        Marker car = marker(CAR1);
        assertEquals("Car 1 front", car.getTitle());
        assertEquals("Speed: 0 km/h", car.getSnippet());
        assertEquals("carpoint_n", icon(car));
        // A wider view at zoom 6 brings two more channels into view, so the count goes from 7 to 9
        // and CAR2, absent before, now has a marker with its _d icon.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.5, 120.5), 6));
        // The settle lets the camera-change handling add markers before they are counted.
        Settle.settle();
        assertEquals(9, map.getMarkers().size());
        assertEquals("carpoint_d", icon(marker(CAR2)));
    }

    @Test
    public void markerTapHighlightsAndShowsBarMapTapRestoresAndHides() {
        open();
        Marker car = marker(CAR1), gate = marker(GATE1);
        map.clickMarker(car);
        assertEquals("carpoint_h", icon(car));
        // Tapping a second marker gives the first its own icon back, so only one marker is
        // highlighted at a time.
        map.clickMarker(gate);
        assertEquals("carpoint_n", icon(car));
        assertEquals("previewpoint_h", icon(gate));
        assertTrue(barShown());
        assertEquals("Gate 1", text(R.id.nameTxt));
        assertEquals("1000002", text(R.id.codeTxt));
        // A map tap anywhere clears the highlight and hides the bar.
        map.clickMap(new LatLng(0, 0));
        assertEquals("previewpoint_n", icon(gate));
        assertFalse(barShown());
    }

    @Test
    public void switchButtonTogglesSatelliteAndNormal() {
        open();
        tap(view(R.id.switchMapBtn));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("Satellite", text(R.id.switchMapBtn));
        tap(view(R.id.switchMapBtn));
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("Map", text(R.id.switchMapBtn));
    }

    @Test
    public void backClosesScreenButNotAsFastSecondTap() {
        open();
        tap(title(2));
        // Only 400 ms go by and performClick is called directly, not through tap(), which waits a
        // full second; so this back tap follows the right-button tap too fast and is dropped, even
        // though it is on a different title child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        title(0).performClick(); // a fast second title tap: ignored
        Settle.settle();
        assertFalse(act.isFinishing());
        // tap() waits a second first, so this tap counts and finishes the activity.
        tap(title(0));
        assertTrue(act.isFinishing());
    }

    @Test
    public void withoutPlayServicesNoMapAndNoPickButton() {
        // MapScreen's @After turns Play services back on, so the next test is not affected.
        GooglePlayServicesUtil.setAvailable(false);
        open();
        // open() finds no SupportMapFragment, so map stays null.
        assertNull(map);
        assertEquals(View.INVISIBLE, title(2).getVisibility());
    }

    /** Cars, MPTs and cameras each have their icon, _n online and _d not, _h while highlighted. */
    @Test
    public void iconsFollowTypeAndStatusThroughHighlightAndRestore() {
        open();
        // Zoom 1 over this centre puts every channel that the loop visits in view, so each one has
        // a marker to find.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20, 60), 1));
        Settle.settle();
        Marker last = null;
        String lastIcon = null;
        for (DeviceGpsInfo i : DeviceGpsInfoManager.getInstance().getMap().values()) {
            Marker m = marker(i.getSzid());
            // Type 3 gives carpoint, type 9 gives mpt300 and any other type previewpoint; status 1
            // adds _n and any other status _d, e.g. type 3 with status 0 gives carpoint_d.
            String own = (i.getType() == 3 ? "carpoint" : i.getType() == 9 ? "mpt300" : "previewpoint") + (i.getStatus() == 1 ? "_n" : "_d");
            assertEquals(own, icon(m));
            map.clickMarker(m);
            // Replacing the last character with h turns e.g. carpoint_d into carpoint_h.
            assertEquals(own.replaceAll(".$", "h"), icon(m));
            // Highlighting this marker must have put the previous one back to its own icon.
            if (last != null) assertEquals(lastIcon, icon(last));
            last = m;
            lastIcon = own;
        }
        // After the last highlight, a map tap restores that last marker's icon too.
        map.clickMap(new LatLng(0, 0));
        assertEquals(lastIcon, icon(last));
    }
}
