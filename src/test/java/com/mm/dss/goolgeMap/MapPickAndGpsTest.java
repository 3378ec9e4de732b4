/*
 * Follows a channel pick from the map's right title button into the group list and back, and
 * checks how GPS reports move car markers. picked() skips the list: it answers the pending request
 * with RESULT_OK and the channel under "selected_channel"; the first test instead drives the real
 * GisMapGroupListActivity and forwards its result. GPS reports enter through DpsdkCore.reportGps;
 * while the activity is paused they only reach DeviceGpsInfoManager, and resuming refreshes marker
 * icons.
 */
package com.mm.dss.goolgeMap;

import com.mm.dss.Settle;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.dpsdklib.DpsdkCore;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mm.dss.groupTree.GisMapGroupListActivity;
import com.mm.dss.groupTree.GroupListBaseAdapter;
import com.mm.dss.groupTree.GroupTreeManager;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: a channel picked in the group list is shown on the map; car GPS reports move markers. */
public class MapPickAndGpsTest extends MapScreen {
    /** Hands the map a pick of the group list as its result. */
    void picked(String id) {
        // The tap starts the list for a result; its intent is what the result must answer.
        tap(title(2));
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        // The extra carries the same ChannelInfo object that GroupTreeManager holds for the id.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("selected_channel", GroupTreeManager.getInstance().getChannelInfoByChannelId(id)));
        Settle.settle();
    }

    @Test
    public void pickInGroupListCentresAndHighlightsTheChannel() {
        open();
        tap(title(2));
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(GisMapGroupListActivity.class.getName(), started.intent.getComponent().getClassName());
        // The list is built from the intent the map started it with; the adapter check below shows
        // that this opens it single-select and in map-device mode.
        ActivityController<GisMapGroupListActivity> list = Robolectric.buildActivity(GisMapGroupListActivity.class, started.intent).setup();
        try {
            Settle.settle();
            // While that list is open, another right-button tap starts nothing.
            tap(title(2)); // not while a group list is open
            assertNull(shadowOf(act).getNextStartedActivityForResult());
            ListView lv = list.get().findViewById(R.id.groupList);
            GroupListBaseAdapter adapter = (GroupListBaseAdapter) lv.getAdapter();
            assertTrue(adapter.getMode().isSingleSelected() && adapter.getMode().isMapDeviceMode());
            // Each name is looked up again after the previous tap, since expanding a row changes
            // the rows; the break taps only the first match. Tapping the channel in single-select
            // mode finishes the list.
            for (String name : new String[]{"East District", "Gate NVR", "Gate 1"}) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (((GroupListItem) adapter.getItem(i)).getText().equals(name)) {
                        tap(adapter.getView(i, null, lv).findViewById(R.id.group_item_rlt));
                        break;
                    }
                }
            }
            assertTrue(list.get().isFinishing());
            // The list's result intent is handed to the map by hand through receiveResult.
            shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list.get()).getResultIntent());
        } finally {
            // The list activity is destroyed in finally, so it is torn down even when an assertion
            // fails.
            list.destroy();
        }
        Settle.settle();
        Marker gate = marker(GATE1);
        // The pick centres the camera on the channel's marker at zoom 15, highlights it and fills
        // the bar.
        assertEquals(gate.getPosition(), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
        assertEquals("previewpoint_h", icon(gate));
        assertTrue(barShown());
        assertEquals("Gate 1", text(R.id.nameTxt));
    }

    @Test
    public void pickNotOnMapIsFetchedOrToastsNoGpsAndBackChangesNothing() {
        open();
        picked("1000002$1$0$3"); // Gate 4, out of view
        Marker gate4 = marker("1000002$1$0$3");
        // A channel outside the view gets a marker of its own at its GPS position, and the camera
        // moves there.
        assertEquals(new LatLng(30, 120), gate4.getPosition());
        assertEquals(gate4.getPosition(), map.getCameraPosition().target);
        assertEquals("previewpoint_h", icon(gate4));
        // The count is kept to show that the pick with no position and the cancelled pick add no
        // markers.
        int markers = map.getMarkers().size();
        picked("1000002$1$0$4"); // Gate 5, no position
        assertEquals("No GPS information for this channel", ShadowToast.getTextOfLatestToast());
        tap(title(2));
        // A cancelled list with no data leaves markers and camera as they were.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Settle.settle();
        assertEquals(markers, map.getMarkers().size());
        assertEquals(gate4.getPosition(), map.getCameraPosition().target);
    }

    @Test
    public void gpsReportsMoveCarsWhileResumedAndIconsRefreshOnResume() {
        open();
        Marker car = marker(CAR1);
        // The first two numbers are longitude then latitude (11, 21 gives LatLng(21, 11)); 42.6 is
        // shown rounded as 43 km/h, 90 becomes the marker rotation, and the last value decides the
        // icon: 0 gave carpoint_d here and 1 carpoint_n for CAR2.
        DpsdkCore.reportGps(CAR1, 11, 21, 42.6, 90, 0);
        DpsdkCore.reportGps(CAR2, 121, 31, 5, 0, 1);
        Settle.settle();
        assertEquals(new LatLng(21, 11), car.getPosition());
        assertEquals(90f, car.getRotation(), 0);
        assertEquals("Speed: 43 km/h", car.getSnippet());
        assertEquals("carpoint_d", icon(car)); // no marker selected yet
        assertEquals("carpoint_n", icon(marker(CAR2)));
        // While paused, the report is stored in DeviceGpsInfoManager but the marker stays at (21,
        // 11).
        ctl.pause();
        DpsdkCore.reportGps(CAR1, 12, 22, 0, 0, 1);
        Settle.settle();
        assertEquals(22, DeviceGpsInfoManager.getInstance().getDeviceGpsInfoBySzid(CAR1).getLatidude(), 0);
        assertEquals(new LatLng(21, 11), car.getPosition());
        // Resuming refreshes the icon from the stored report, whose last value 1 gives carpoint_n.
        ctl.resume();
        assertEquals("carpoint_n", icon(car));
    }
}
