package com.ralrefen.openlauncher.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import app.prefs.SettingsBase;
import app.settings.AppSettings;
import app.settings.RateDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RateDialogTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Cached settings are dropped, and ShadowDialog is reset so getLatestDialog sees only this
        // test's dialogs.
        AppSettings.instance = null;
        ShadowDialog.reset();
        server = LauncherTestHost.startServer();
    }

    @After
    public void tearDown() {
        LauncherTestHost.stopServer(server);
    }

    // five stars opens the store; fewer opens the feedback form whose message reaches the server
    @Test
    public void starsLeadToStoreOrFeedbackPostedToServer() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingsTouch.class).setup().get();
        // true shows the dialog at once. The automatic path (false) below honours the wait.
        RateDialog.showRateDialog(activity, true);
        touchStars(activity, 5);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // two stars: the feedback form; an empty message is not sent
        RateDialog.showRateDialog(activity, true);
        touchStars(activity, 2);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText message = form.findViewById(R.id.dialog_rate_feedback_et);
        assertNotNull(message);
        // The empty message is not sent. The count of exactly one feedback at the end covers this.
        click(form, DialogInterface.BUTTON_POSITIVE);

        RateDialog.showRateDialog(activity, true);
        touchStars(activity, 2);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.dialog_rate_feedback_et)).setText("icons too small");
        click(form, DialogInterface.BUTTON_POSITIVE);

        List<Map<String, String>> sent = server.getFeedbacks();
        // Polls up to 100 × 50 ms = 5 s for the first post.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(50);
            sent = server.getFeedbacks();
        }
        // Waits 200 ms more so a second, unexpected post would be counted too.
        Thread.sleep(200);
        sent = server.getFeedbacks();
        assertEquals(1, sent.size());
        assertEquals("icons too small", sent.get(0).get("message"));
        // The star count reaches the server as the string "2".
        assertEquals("2", sent.get(0).get("star"));
        // The feedback path opens no store page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // the automatic dialog waits 1/4/12/24 hours after the last one for status 0..3, and never for status 4
    @Test
    public void autoShowKeepsTheWaitOfEachStatus() {
        Activity activity = Robolectric.buildActivity(SettingsTouch.class).setup().get();
        long[] hours = {1, 4, 12, 24};
        for (int status = 0; status < 4; status++) {
            AppSettings.getInstance().setStatusDialogRate(status);
            long now = System.currentTimeMillis();
            // The last dialog was shown one minute less than the wait ago. For status 0 that is 59
            // minutes against 1 h, so nothing shows yet.
            SettingsBase.getInstance().setRateDialogTime(now - hours[status] * 3600000L + 60000L);
            // Reset so getLatestDialog is null unless this call shows a dialog.
            ShadowDialog.reset();
            RateDialog.showRateDialog(activity, false);
            assertNull("status " + status, ShadowDialog.getLatestDialog());

            // One minute past the wait: for status 0 that is 61 minutes, so the dialog shows.
            SettingsBase.getInstance().setRateDialogTime(now - hours[status] * 3600000L - 60000L);
            RateDialog.showRateDialog(activity, false);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertNotNull("status " + status, shown);
            // Showing the dialog stamps the current time as the new start of the wait.
            assertTrue(SettingsBase.getInstance().getRateDialogTime() >= now);
            // "later" moves to the next, longer wait
            click(shown, DialogInterface.BUTTON_NEUTRAL);
            assertEquals(status + 1, AppSettings.getInstance().getStatusDialogRate());
        }
        // Time 0 is past every wait, yet status 4 still shows nothing.
        SettingsBase.getInstance().setRateDialogTime(0);
        ShadowDialog.reset();
        RateDialog.showRateDialog(activity, false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Home asks for a rating by itself when it comes to the front, then waits its hour
    @Test
    public void homeShowsTheRateDialogWhenItComesToTheFrontThenWaits() throws Exception {
        // Home reads many singletons, so all of them are reset and not only AppSettings.
        LauncherTestHost.resetSingletons();
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown.findViewById(R.id.dialog_rate_ll_star));
        home.pause().resume();
        // The same dialog after resume: coming to the front again within the hour shows no new
        // one.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Runs the work the click posted before the caller checks its result.
        ShadowLooper.idleMainLooper();
    }

    // a finger's tap on the given star of the star row
    private static void touchStars(Activity activity, int stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Work posted while showing the dialog runs before the star is tapped.
        ShadowLooper.idleMainLooper();
        int[] star = {R.id.dialog_rate_star1, R.id.dialog_rate_star2, R.id.dialog_rate_star3, R.id.dialog_rate_star4, R.id.dialog_rate_star5};
        // stars must be 1..5; 0 or 6 would fall outside the array.
        LauncherTestHost.tap(dialog.findViewById(star[stars - 1]));
    }
}
