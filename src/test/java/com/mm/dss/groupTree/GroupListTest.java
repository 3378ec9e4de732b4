/*
 * Tests the channel tree list and holds the static helpers that the other group-list tests import.
 * Static controller and act hold the one open list activity, and every helper reads through act.
 * start() writes favorites.json before building the activity so the list loads those favorites;
 * platform() points dpsdk.file at a temporary file and reloads GroupTreeManager; finish() destroys
 * the activity, restores the sample path and reloads, so the shared tree is back for the next
 * test. Row helpers build a fresh view from the adapter on each call, and tap and tick settle
 * afterwards.
 */
package com.mm.dss.groupTree;

import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.mm.dss.Settle;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.mobile.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the channel tree list, one test a job, on stubs/platform-sample.json. */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {
    /**
     * Records each reload callback in order; onUpdate still calls super so the list itself
     * refreshes.
     */
    public static class Screen extends GroupListBaseActivity {
        final List<String> heard = new ArrayList<>();
        @Override public void onReloadStart() { heard.add("start"); }
        @Override public void onReloadFinish(boolean ok, int err) { heard.add("finish " + ok); }
        @Override public void onUpdate() { heard.add("update"); super.onUpdate(); }
    }

    /**
     * Read once when the class loads, before any test changes the property, so finish() can
     * restore it.
     */
    static final String SAMPLE = System.getProperty("dpsdk.file");
    static ActivityController<? extends GroupListBaseActivity> controller;
    static GroupListBaseActivity act;

    /** Shows the list with the test favorites; the tree loads on Settle.settle(). */
    static <T extends GroupListBaseActivity> T start(Class<T> type) throws Exception {
        Settle.install();
        // The favorite with id "gone" matches no channel and shows as Removed with no channel
        // info.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "favorites.json").toPath(),
                ("[{\"name\":\"Gates\",\"channels\":[{\"id\":\"1000002$1$0$0\",\"name\":\"Front gate\"},"
                        + "{\"id\":\"1000002$1$0$2\",\"name\":\"Side gate\"},{\"id\":\"gone\",\"name\":\"Removed\"}]}]").getBytes());
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        // Static so the other test classes reach the same activity through static imports.
        act = (controller = c).get();
        return c.get();
    }

    static void started() throws Exception {
        start(Screen.class);
        Settle.settle();
    }

    static void platform(String json) throws Exception {
        File f = File.createTempFile("platform", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes());
        // The reload reads the file that the property now names.
        System.setProperty("dpsdk.file", f.getPath());
        GroupTreeManager.getInstance().reload();
    }

    @After
    public void finish() {
        // Destroying first keeps the reload below from reaching the old activity; clearing the
        // field keeps a second finish() from destroying it again.
        if (controller != null) controller.destroy();
        controller = null;
        System.setProperty("dpsdk.file", SAMPLE);
        GroupTreeManager.getInstance().reload();
    }

    static GroupListBaseAdapter adapter() {
        return act.groupListAdapter;
    }

    static View row(int pos) {
        // A null convertView makes a new row view each call, so it shows the adapter's current
        // state.
        return adapter().getView(pos, null, (ListView) act.findViewById(R.id.groupList));
    }

    static GroupListItem item(int pos) {
        return (GroupListItem) adapter().getItem(pos);
    }

    static void tap(int pos) {
        // The row body expands, collapses or opens a level; the checkbox ticks.
        row(pos).findViewById(R.id.group_item_rlt).performClick();
        Settle.settle();
    }

    static void tick(int pos) {
        row(pos).findViewById(R.id.chbSelect).performClick();
        Settle.settle();
    }

    static boolean checked(int pos) {
        return ((CheckBox) row(pos).findViewById(R.id.chbSelect)).isChecked();
    }

    static String texts(Adapter a, ViewGroup parent, int id) {
        List<String> s = new ArrayList<>();
        // Texts are trimmed before joining.
        for (int i = 0; i < a.getCount(); i++) s.add(((TextView) a.getView(i, null, parent).findViewById(id)).getText().toString().trim());
        return String.join(",", s);
    }

    static String rows() {
        return texts(adapter(), null, R.id.tvText);
    }

    static String bar() {
        ListView bar = act.findViewById(R.id.selectedList);
        return texts(bar.getAdapter(), bar, android.R.id.text1);
    }

    static void clickBar(int pos) {
        ((ListView) act.findViewById(R.id.selectedList)).performItemClick(null, pos, pos);
        Settle.settle();
    }

    /** Taps a row's zero-channel icon: the ranges offered, or null for no dialog. */
    static String ranges(int pos) {
        row(pos).findViewById(R.id.zeroIcon).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog can also return a dialog shown by an earlier tap, so null only
        // means no dialog had been shown in the test.
        return d == null ? null : texts(d.getListView().getAdapter(), d.getListView(), android.R.id.text1);
    }

    static String look(int pos) {
        View r = row(pos);
        // The icon drawable's entry name, the text colour in hex and whether the checkbox shows,
        // e.g. "list_body_device_d ff9e9e9e false".
        return act.getResources().getResourceEntryName(shadowOf(((ImageView) r.findViewById(R.id.ivIcon)).getBackground()).getCreatedFromResId())
                + " " + Integer.toHexString(((TextView) r.findViewById(R.id.tvText)).getCurrentTextColor())
                + " " + (r.findViewById(R.id.chbSelect).getVisibility() == View.VISIBLE);
    }

    @Test
    public void startLoadsFavoritesAndFirstLevelOnce1007Reloads() throws Exception {
        start(Screen.class);
        View waiting = act.findViewById(R.id.waitingProgress);
        // Idling without settling catches the load midway, while the spinner is still visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, waiting.getVisibility());
        Settle.settle();
        assertEquals(View.GONE, waiting.getVisibility());
        assertEquals("Favorites,East District,West District", rows());
        for (int i = 0; i < 3; i++) assertTrue(item(i).getLevel() == 1 && !item(i).isExpanded());
        tap(0);
        tap(1);
        assertEquals("Favorites,Gates,Front gate,Side gate,Removed", rows());
        // The favorite row holds the very ChannelInfo object that the tree holds for that id.
        assertSame(GroupTreeManager.getInstance().getChannelInfoByChannelId("1000002$1$0$0"), item(2).getChannelInfo());
        // Side gate has right 2 but not right 1.
        assertTrue(item(3).hasRight(2) && !item(3).hasRight(1));
        assertNull(item(4).getChannelInfo());
        GroupListItem favorites = item(0);
        // Message 1000 keeps the list's items, while 1007 below rebuilds them with new objects.
        act.handlerMessage(Message.obtain(null, 1000));
        Settle.settle();
        assertSame(favorites, item(0));
        act.handlerMessage(Message.obtain(null, 1007));
        Settle.settle();
        assertNotSame(favorites, item(0));
        assertEquals("Favorites,East District,West District", rows());
    }

    @Test
    public void tapsExpandAndCollapseAndReturnToRoot() throws Exception {
        started();
        // A first-level row that is tapped shows itself and its children; tapping it again goes
        // back to the first level.
        tap(1);
        assertEquals("East District,Harbour,Patrol car 1,Gate NVR", rows());
        tap(0);
        assertEquals("Favorites,East District,West District", rows());
        tap(1);
        tap(1);
        assertEquals("East District,Harbour,Harbour camera", rows());
        // A device row opens its own level with a Return to root row; tapping the device again
        // goes back.
        tap(2);
        assertEquals("Return to root,Harbour,Harbour camera,Harbour 1,Harbour 2", rows());
        tap(2);
        assertEquals("East District,Harbour,Harbour camera", rows());
        tap(2);
        // Return to root shows the first level with East District collapsed.
        tap(0);
        assertEquals("Favorites,East District,West District", rows());
        assertFalse(item(1).isExpanded());
    }

    @Test
    public void ticksCheckDeviceAndCopiesAndTheBarUnselects() throws Exception {
        started();
        tap(1);
        tap(3);
        assertEquals("East District,Gate NVR,Gate 1,Gate 2,Gate 3,Gate 4,Gate 5", rows());
        // Ticking four of the five channels leaves the device unticked.
        for (int i = 2; i < 6; i++) tick(i);
        assertFalse(checked(1));
        // The fifth tick also ticks the device.
        tick(6);
        assertTrue(checked(1) && checked(2));
        assertEquals("Gate 1,Gate 2,Gate 3,Gate 4,Gate 5", bar());
        // Unselecting in the bar unticks Gate 1 and, with it, the device.
        clickBar(0);
        assertEquals("Gate 2,Gate 3,Gate 4,Gate 5", bar());
        assertFalse(checked(1) || checked(2));
        tap(0);
        tap(0);
        tap(1);
        assertEquals("Favorites,Gates,Front gate,Side gate,Removed", rows());
        assertFalse(checked(2));
        // The favorite copies follow their channels: Front gate is now unticked, while Side gate
        // stays ticked.
        assertTrue(checked(3));
    }

    @Test
    public void disabledRowsGreyedAndSingleSelectHidesCheckboxes() throws Exception {
        started();
        AdapterMode mode = new AdapterMode();
        mode.setDisableOfflineNode(true);
        mode.setDisableNoLivePreviewRightNode(true);
        // Offline channels and channels without the live-preview right are disabled.
        adapter().setMode(mode);
        tap(2);
        assertEquals("West District,Tower MPT,Old camera,Patrol car 2", rows());
        // Enabled rows use a selector drawable, dark text and a checkbox; disabled ones use a _d
        // drawable, grey text and no checkbox.
        assertEquals("grouptree_device_selector ff212121 true", look(1));
        assertEquals("list_body_device_d ff9e9e9e false", look(2));
        tap(0);
        tap(1);
        tap(1);
        tap(2);
        assertEquals("Return to root,Harbour,Harbour camera,Harbour 1,Harbour 2", rows());
        assertEquals("list_body_camera_d ff9e9e9e false", look(3));
        assertEquals("grouptree_camera_selector ff212121 true", look(4));
        // The mode is changed after it was set, and the rows built afterwards already hide their
        // checkboxes.
        mode.setSingleSelected(true);
        for (int i = 0; i < adapter().getCount(); i++) assertNotEquals(View.VISIBLE, row(i).findViewById(R.id.chbSelect).getVisibility());
    }

    @Test
    public void zeroChannelRangeGoesToTheListener() throws Exception {
        started();
        adapter().getMode().setZeroChannelMode(true);
        List<Object> got = new ArrayList<>();
        adapter().setOnZeroChannelSelectClickListener((item, start, count) -> got.addAll(Arrays.asList(item.getText(), start, count)));
        tap(1);
        // Patrol car 1 has no zero icon, while Gate NVR has one.
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.zeroIcon).getVisibility());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.zeroIcon).getVisibility());
        // Five channels: 1 - 4, then the last is pulled back to 2 - 5.
        assertEquals("1 - 4,2 - 5", ranges(3));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("Gate NVR", 2, 4), got);
    }

    @Test
    public void treeReloadsReachTheListWhileItLives() throws Exception {
        Screen screen = start(Screen.class);
        Settle.settle();
        // A one-element array lets the anonymous observer increment the count.
        int[] barChanges = {0};
        ((ListView) act.findViewById(R.id.selectedList)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { barChanges[0]++; }
        });
        GroupTreeManager.getInstance().reload();
        Settle.settle();
        // One reload gives start, a successful finish and an update, in that order, and notifies
        // the bar once.
        assertEquals(Arrays.asList("start", "finish true", "update"), screen.heard);
        assertEquals(1, barChanges[0]);
        controller.destroy();
        // With the activity destroyed and the field cleared, a reload no longer reaches the
        // Screen, and the @After has nothing to destroy.
        controller = null;
        GroupTreeManager.getInstance().reload();
        assertEquals(3, screen.heard.size());
    }
}
