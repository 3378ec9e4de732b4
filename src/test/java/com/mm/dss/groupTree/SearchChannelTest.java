/*
 * Tests channel search in the group list with GroupListTest's statics: open() settles the tree and
 * taps searchEntry, which puts the search fragment in main_frament; search() types into searchEdit
 * and reads the result rows; pick() taps a result; confirm() hands the picks back to the list. In
 * single-select mode a pick ends the activity with the channel as its result; otherwise confirmed
 * picks join the selection and its bar within the 32-channel cap. The @After restores the sample
 * tree through GroupListTest.finish.
 */
package com.mm.dss.groupTree;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.*;

import com.mm.dss.Settle;
import com.mm.dss.groupTree.GroupListTest.Screen;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.mobile.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mm.dss.groupTree.GroupListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: channel search in the group list, one test a job. */
@RunWith(RobolectricTestRunner.class)
public class SearchChannelTest {
    @After
    public void finish() {
        new GroupListTest().finish();
    }

    static Fragment shown() {
        return act.getSupportFragmentManager().findFragmentById(R.id.main_frament);
    }

    /**
     * The results are read right after setText with no settle.
     */
    static String search(String text) {
        ((EditText) act.findViewById(R.id.searchEdit)).setText(text);
        ListView list = act.findViewById(R.id.searchList);
        return texts(list.getAdapter(), list, android.R.id.text1);
    }

    static void open() {
        // The settle lets the tree load before search opens.
        Settle.settle();
        act.findViewById(R.id.searchEntry).performClick();
        Settle.settle();
    }

    static void pick(int pos) {
        ((ListView) act.findViewById(R.id.searchList)).performItemClick(null, pos, pos);
    }

    static void confirm() {
        act.findViewById(R.id.confirmBtn).performClick();
        Settle.settle();
    }

    @Test
    public void searchEntryReplacesTheListAndBackReturns() throws Exception {
        start(Screen.class);
        open();
        assertTrue(shown() instanceof SearchChannelFragment);
        // Back in search returns to the list fragment without finishing the activity.
        act.onBackPressed();
        Settle.settle();
        assertTrue(shown() instanceof GroupListFragment);
        assertFalse(act.isFinishing());
    }

    @Test
    public void typingListsMatchesEmptyOrUnknownNothing() throws Exception {
        start(Screen.class);
        open();
        assertEquals("Gate 1,Gate 2,Gate 3,Gate 4,Gate 5", search("gate"));
        // Empty text and a text with no match both list nothing.
        assertEquals("", search(""));
        assertEquals("", search("zzz"));
    }

    @Test
    public void singleSelectReturnsTheTappedChannel() throws Exception {
        start(GisMapGroupListActivity.class);
        open();
        // The lower-case query still finds Harbour 2.
        search("harbour 2");
        pick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The result uses the same "selected_channel" key that the map screen reads.
        ChannelInfoExt channel = (ChannelInfoExt) shadowOf(act).getResultIntent().getSerializableExtra("selected_channel");
        assertEquals("1000003$1$0$1", channel.getSzId());
        assertTrue(act.isFinishing());
    }

    @Test
    public void confirmedTicksJoinTheSelectionAndTheBar() throws Exception {
        start(Screen.class);
        open();
        search("gate");
        pick(0);
        pick(1);
        confirm();
        assertTrue(shown() instanceof GroupListFragment);
        assertEquals("Gate 1,Gate 2", bar());
    }

    @Test
    public void confirmPast32ShowsTheToastAndAddsNothing() throws Exception {
        GroupListRulesTest.bigPlatform();
        started();
        tap(1);
        // These three ticks leave 30 channels selected.
        tick(2);
        tick(3);
        tick(5);
        open();
        search("d0.");
        pick(0);
        pick(1);
        pick(2);
        // Three more picks would make 33, so the confirm adds none of them and shows the toast.
        confirm();
        assertEquals("At most 32 channels can be selected", ShadowToast.getTextOfLatestToast());
        assertEquals(30, adapter().getSeletedNodes().size());
        open();
        search("d0.");
        pick(2);
        confirm();
        // After one more pick the total reaches exactly 32, with no second toast.
        assertEquals(32, adapter().getSeletedNodes().size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void barUnselectUnticksSearchResult() throws Exception {
        start(Screen.class);
        open();
        search("gate 1");
        pick(0);
        confirm();
        clickBar(0);
        open();
        ListView list = act.findViewById(R.id.searchList);
        // Search rows are CheckedTextViews; unselecting in the bar also unticks the channel in
        // search.
        assertFalse(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());
    }
}
