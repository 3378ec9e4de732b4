/*
 * Drives the map screen set up by MapScreen: it opens the screen, taps a marker and presses the
 * info bar's buttons. It then checks which activity starts and what that activity shows when built
 * from the same Intent. Record queries stay queued until Settle.settle runs them, so the tests
 * settle before they read a toast or a started activity. The expected names, texts and record
 * counts come from the platform file that -Ddpsdk.file names.
 */
package com.mm.dss.goolgeMap;

import com.mm.dss.Settle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.gis.EmapCameraInfoActivity;
import com.mm.dss.live.GisLivePreviewActivity;
import com.mm.dss.mobile.R;
import com.mm.dss.playback.GisPlayBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the info bar's live, playback and more-info actions on a tapped marker. */
public class MapInfoBarTest extends MapScreen {
    void openAndTap(String id) {
        open();
        map.clickMarker(marker(id));
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call uses up one start; if
     * nothing started, the call fails on the null Intent.
     */
    Intent started(Class<? extends Activity> type) {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Builds the target activity from the captured Intent and reads the single TextView it set as
     * content, as the live and playback screens do.
     */
    String shown(Class<? extends Activity> type, Intent i) {
        Activity a = Robolectric.buildActivity(type, i).setup().get();
        return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** Opens the time popup and picks a day of December 2026, a source and a channel. */
    void playback(int day, int source, int channel) {
        view(R.id.playbackBtn).performClick();
        // The popup is the latest one the application shadow has seen, so this must follow the
        // click that opens it; DatePicker months count from 0, so 11 is December.
        View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) p.findViewById(R.id.datePicker)).updateDate(2026, 11, day);
        ((Spinner) p.findViewById(R.id.sourceSpinner)).setSelection(source);
        ((Spinner) p.findViewById(R.id.channelSpinner)).setSelection(channel);
        p.findViewById(R.id.okBtn).performClick();
        // Runs the work the confirm click posted; the query task itself stays queued until settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveOpensPreviewOfAllChannelsOfTheDevice() {
        openAndTap(GATE1);
        tap(view(R.id.liveBtn));
        Intent i = started(GisLivePreviewActivity.class);
        assertEquals("Live preview\nGate 1\nGate 2\nGate 3\nGate 4\nGate 5", shown(GisLivePreviewActivity.class, i));
    }

    @Test
    public void playbackOpensRecordsOfDayOrToastsNone() {
        openAndTap(GATE1);
        // Day 1 with source 0 and channel 0 finds records, as the activity expected below shows.
        playback(1, 0, 0);
        // The loading dialog stays up while the query is still queued, and closes once settle
        // finishes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Settle.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent i = started(GisPlayBackActivity.class);
        DssPlayBackVo vo = (DssPlayBackVo) i.getSerializableExtra("vo");
        assertEquals(GATE1, vo.getChannelId());
        assertEquals("Playback: Gate 1\nDay: 2026-12-01\nSource: Device", shown(GisPlayBackActivity.class, i));
        // Day 2 finds no records, so a toast shows and no activity starts.
        playback(2, 0, 0);
        Settle.settle();
        assertEquals("No recordings on this day", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void moreInfoOpensCarOrCameraDetails() {
        openAndTap(CAR1);
        tap(view(R.id.moreInfoBtn));
        assertEquals("Name: Car 1 front\nDevice code: CAR-001\nOrganisation: East District\nManufacturer: Acme\n"
                + "Position: 20.00000, 10.00000\nState: Online\nCar 1 front", shown(EmapCarInfoActivity.class, started(EmapCarInfoActivity.class)));
        map.clickMarker(marker("1000005$1$0$0"));
        tap(view(R.id.moreInfoBtn));
        assertEquals("Name: Old camera\nDevice code: IPC-005\nOrganisation: West District\nManufacturer: Lens Co\n"
                + "Position: 15.00000, 25.00000\nState: Offline", shown(EmapCameraInfoActivity.class, started(EmapCameraInfoActivity.class)));
    }

    /** Playback needs right bit 2: a channel with only it is queried, one with only bit 1 is refused. */
    @Test
    public void playbackRightIsBitTwo() {
        openAndTap(GATE1);
        playback(1, 0, 2); // Gate 3, right 2
        Settle.settle();
        // Getting the no-records toast proves the query ran, since a refused channel shows the
        // rights toast instead.
        assertEquals("No recordings on this day", ShadowToast.getTextOfLatestToast());
        map.clickMarker(marker(HARBOUR2));
        playback(1, 0, 1); // Harbour 2, right 1
        Settle.settle();
        assertEquals("No playback right for this channel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedQueryToasts() {
        openAndTap(GATE1);
        String file = System.getProperty("dpsdk.file");
        // Points the platform at a file that does not exist so the query fails; the finally
        // restores the old value for later tests.
        System.setProperty("dpsdk.file", "missing.json");
        try {
            playback(1, 0, 0);
            Settle.settle();
        } finally {
            System.setProperty("dpsdk.file", file);
        }
        assertEquals("Record query failed", ShadowToast.getTextOfLatestToast());
        // The loading dialog must close on failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A request while a query runs is dropped; once it ends the next one goes through. */
    @Test
    public void oneRecordQueryAtATime() {
        openAndTap(GATE1);
        // The second request arrives while the first is still queued, so only day 2's query runs
        // and its empty result decides the outcome.
        playback(2, 0, 0);
        playback(1, 0, 0);
        Settle.settle();
        assertEquals("No recordings on this day", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        playback(2, 1, 0); // Gate 1 has one record of source 1 that day
        Settle.settle();
        // Passes only if an activity started; a start left over from the dropped request would
        // already have failed the null check above.
        started(GisPlayBackActivity.class);
    }

    /** Each show after the first needs its own dismiss before the dialog closes. */
    @Test
    public void loadingDialogClosesOnTheLastOfNestedDismisses() {
        // No marker tap is needed, because the loading dialog is driven straight through the
        // fragment.
        open();
        frag.showLoadingProgress();
        Dialog d = ShadowDialog.getLatestDialog();
        frag.showLoadingProgress();
        frag.showLoadingProgress();
        frag.dismissLoadingProgress();
        frag.dismissLoadingProgress();
        // Three shows need three dismisses, so after two the dialog is still up.
        assertTrue(d.isShowing());
        frag.dismissLoadingProgress();
        assertFalse(d.isShowing());
    }
}
