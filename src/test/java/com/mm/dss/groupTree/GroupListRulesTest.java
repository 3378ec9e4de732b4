/*
 * Checks rules under the group list's jobs with GroupListTest's static helpers: ticks that spread
 * to children and copies, the 32-channel cap, deep levels, zero-channel ranges and failed platform
 * loads. bigPlatform writes a generated platform document and reloads the tree; the @After runs
 * GroupListTest.finish, which puts the sample file back and reloads, so a replaced platform does
 * not reach the next test. Rows are rebuilt after each tap or tick, so every check reads them
 * afresh.
 */
package com.mm.dss.groupTree;

import android.os.Message;
import android.view.View;

import com.mm.dss.Settle;
import com.mm.dss.groupTree.GroupListTest.Screen;
import com.mm.dss.mobile.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

import static com.mm.dss.groupTree.GroupListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules under the group list's jobs: propagation, the 32 limit, levels, zero-channel ranges. */
@RunWith(RobolectricTestRunner.class)
public class GroupListRulesTest {
    /** Groups A > B > C > D; in B zero-encoding devices z3, z10, z16, z17 of as many channels, in D d0..d4 of 8. */
    static void bigPlatform() throws Exception {
        List<String> devices = new ArrayList<>(), channels = new ArrayList<>();
        // Each entry is "group device count"; e.g. "D d0 8" makes device d0 in group D with
        // channels d0$0 to d0$7 named d0.0 to d0.7. Group D alone holds 5 times 8, 40 channels,
        // more than the cap.
        for (String s : "B z3 3,B z10 10,B z16 16,B z17 17,D d0 8,D d1 8,D d2 8,D d3 8,D d4 8".split(",")) {
            String[] p = s.split(" ");
            devices.add("{\"id\":\"" + p[1] + "\",\"name\":\"" + p[1] + "\",\"group\":\"" + p[0] + "\",\"zeroEncode\":1}");
            for (int i = 0; i < Integer.parseInt(p[2]); i++) {
                channels.add("{\"id\":\"" + p[1] + "$" + i + "\",\"name\":\"" + p[1] + "." + i + "\",\"device\":\"" + p[1] + "\"}");
            }
        }
        // Each group names the one before as its parent, giving the chain A, B, C, D.
        platform("{\"groups\":[{\"id\":\"A\",\"name\":\"A\"},{\"id\":\"B\",\"name\":\"B\",\"parent\":\"A\"},"
                + "{\"id\":\"C\",\"name\":\"C\",\"parent\":\"B\"},{\"id\":\"D\",\"name\":\"D\",\"parent\":\"C\"}],"
                + "\"devices\":[" + String.join(",", devices) + "],\"channels\":[" + String.join(",", channels) + "]}");
    }

    @After
    public void finish() {
        // finish() is an instance method, so a new GroupListTest is made just to run it.
        new GroupListTest().finish();
    }

    @Test
    public void deviceAndFolderTickEnabledChildrenCopiesFollow() throws Exception {
        started();
        // With channels lacking the live-preview right disabled, ticking a parent skips them:
        // Harbour 1 stays unticked while Harbour camera and Harbour 2 are ticked.
        adapter().getMode().setDisableNoLivePreviewRightNode(true);
        tap(1);
        tap(1);
        tick(2);
        tap(2);
        assertEquals("Return to root,Harbour,Harbour camera,Harbour 1,Harbour 2", rows());
        assertTrue(checked(2) && !checked(3) && checked(4));
        tap(0);
        tap(0);
        tap(1);
        // Ticking Gates ticks Front gate, whose channel shows in the bar as Gate 1; the other two
        // children stay unticked.
        tick(1);
        assertTrue(checked(2) && !checked(3) && !checked(4));
        assertEquals("Harbour 2,Gate 1", bar());
        // Unticking the only ticked child drops Gate 1 from the bar and unticks Gates.
        tick(2);
        assertEquals("Harbour 2", bar());
        assertFalse(checked(1));
    }

    @Test
    public void past32NothingChangesUntickGoesOnlyNewChildrenCount() throws Exception {
        bigPlatform();
        started();
        tap(1);
        tap(1);
        tap(2);
        // Four devices of 8 channels each fill the cap: 4 times 8 is 32.
        for (int i = 3; i < 7; i++) tick(i);
        assertEquals(32, adapter().getSeletedNodes().size());
        // A fifth device would make 40, so nothing changes and the toast shows.
        tick(7);
        assertEquals("At most 32 channels can be selected", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(7));
        tap(7);
        // Inside the full device, one channel more is refused too, bringing the toast count to
        // two.
        tick(3);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(32, adapter().getSeletedNodes().size());
        tap(2);
        tap(3);
        // Unticking one channel leaves 31 and unticks its device.
        tick(3);
        assertEquals(31, adapter().getSeletedNodes().size());
        assertFalse(checked(2));
        // Ticking the device again adds only its one missing channel, giving 32 with no new toast.
        tick(2);
        assertEquals(32, adapter().getSeletedNodes().size());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void deepLevelsKeepReturnRowCollapseToParentsView() throws Exception {
        bigPlatform();
        started();
        tap(1);
        tap(1);
        assertEquals("B,C,D", rows());
        tap(2);
        assertEquals("Return to root,C,D,d0,d1,d2,d3,d4", rows());
        // A device row opens a level that keeps the Return to root row, its parent and its
        // channels; tapping the open row steps back one view at a time.
        tap(7);
        assertEquals("Return to root,D,d4,d4.0,d4.1,d4.2,d4.3,d4.4,d4.5,d4.6,d4.7", rows());
        tap(2);
        assertEquals("Return to root,C,D,d0,d1,d2,d3,d4", rows());
        tap(2);
        assertEquals("B,C,D", rows());
        tap(1);
        assertEquals("B,C,z3,z10,z16,z17", rows());
    }

    @Test
    public void zeroRangesOf4UpTo16Of8AboveLastPulledBack() throws Exception {
        bigPlatform();
        started();
        adapter().getMode().setZeroChannelMode(true);
        List<Integer> got = new ArrayList<>();
        adapter().setOnZeroChannelSelectClickListener((item, startIndex, count) -> got.addAll(Arrays.asList(startIndex, count)));
        tap(1);
        // Getting null is only proof of no dialog because no dialog was shown earlier in this
        // test.
        assertNull(ranges(2));
        // Ten channels: windows of four, 1 - 4 and 5 - 8, then the last is pulled back to 7 - 10
        // so it ends at channel 10.
        assertEquals("1 - 4,5 - 8,7 - 10", ranges(3));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("1 - 4,5 - 8,9 - 12,13 - 16", ranges(4));
        // Sixteen channels still take windows of four, but seventeen take windows of eight: 1 - 8,
        // 9 - 16 and the last pulled back to 10 - 17.
        assertEquals("1 - 8,9 - 16,10 - 17", ranges(5));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The listener gets each start as shown and the window size: 7 and 4, then 10 and 8.
        assertEquals(Arrays.asList(7, 4, 10, 8), got);
    }

    @Test
    public void platformFailuresKeepTheTreeAndTheList() throws Exception {
        Screen screen = start(Screen.class);
        Settle.settle();
        System.setProperty("dpsdk.file", "/nonexistent/platform.json");
        // A missing platform file makes the reload end with false, and the earlier root node is
        // kept.
        GroupTreeManager.getInstance().reload();
        assertEquals(Arrays.asList("start", "finish false"), screen.heard);
        assertNotNull(GroupTreeManager.getInstance().getRootNode());
        platform("{}");
        // An empty platform document, then message 1007: the spinner shows and hides again, and
        // the list still shows the earlier first level.
        act.handlerMessage(Message.obtain(null, 1007));
        assertEquals(View.VISIBLE, act.findViewById(R.id.waitingProgress).getVisibility());
        Settle.settle();
        assertEquals(View.GONE, act.findViewById(R.id.waitingProgress).getVisibility());
        assertEquals("Favorites,East District,West District", rows());
    }
}
