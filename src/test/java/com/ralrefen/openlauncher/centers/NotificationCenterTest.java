package com.ralrefen.openlauncher.centers;

import static com.ralrefen.openlauncher.LauncherTestHost.idleWithBackground;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.model.SbnExtNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.NotificationCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Notification Center: notifications posted to the listener service, shown by the overlay service's center. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    private static final long MINUTE = 60_000;

    private Context context;
    private OverlayService overlay;
    private NotificationServiceCustom listener;

    @After
    public void stopMediaTimer() {
        if (NotificationServiceCustom.myService != null) NotificationServiceCustom.myService.stopTimer();
    }

    @Before
    public void setUp() throws Exception {
        LauncherTestHost.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        LauncherTestHost.installApp(context, "com.example.mail", "Mail");
        LauncherTestHost.installApp(context, "com.example.chat", "Chat");
    }

    @Test
    public void postedNotificationsReachTheListAndTheBadgesARemovedOneLeavesAndThePlayingSessionShows() throws Exception {
        MediaController player = new MediaSession(context, "player").getController();
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf(player).setPlaybackInfo(PlaybackInfoBuilder.newBuilder().setMaxVolume(10).setCurrentVolume(5).build());
        shadowOf(context.getSystemService(MediaSessionManager.class)).addController(player);
        start();
        long now = System.currentTimeMillis();

        // the mail app sends its sender and subject in bold
        StatusBarNotification anna = post("com.example.mail", 1, bold("Anna"), bold("Lunch?"), now - MINUTE);
        post("com.example.mail", 2, bold("Ben"), bold("Hi"), now);
        post("com.example.chat", 3, "Cara", "Meet at 5", now - 2 * MINUTE);
        idleWithBackground(1000);
        assertEquals(Arrays.asList("Ben: Hi", "Anna: Lunch?", "Cara: Meet at 5"), rows());
        assertEquals(Integer.valueOf(2), listener.getHashMapNotification().get("com.example.mail"));
        assertEquals(Integer.valueOf(1), listener.getHashMapNotification().get("com.example.chat"));
        NotificationCenter nc = overlay.notificationCenter;
        assertEquals(View.VISIBLE, nc.findViewById(R.id.notification_mp_cl).getVisibility());
        assertEquals("Song", ((TextView) nc.findViewById(R.id.notification_mp_tvLabel)).getText().toString());

        listener.cancelNotification(anna.getKey());
        listener.onNotificationRemoved(anna);
        idleWithBackground(1000);
        assertEquals(Arrays.asList("Ben: Hi", "Cara: Meet at 5"), rows());
        assertEquals(Integer.valueOf(1), listener.getHashMapNotification().get("com.example.mail"));

        // a track skipped, then the player closed: it shows again when it plays again
        swipeDownTopEdge(0.2f);
        idleWithBackground(1000);
        LauncherTestHost.tap(nc.findViewById(R.id.notification_mp_ivNext));
        LauncherTestHost.tap(nc.findViewById(R.id.notification_mp_ivClose));
        idleWithBackground(1500);
        assertEquals(View.GONE, nc.findViewById(R.id.notification_mp_cl).getVisibility());
        shadowOf(player).executeOnPlaybackStateChanged(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        idleWithBackground(500);
        assertEquals(View.VISIBLE, nc.findViewById(R.id.notification_mp_cl).getVisibility());
    }

    @Test
    public void swipeOnLeftOpensItGroupedByAppTapSendsAndClearsSwipeClearsClearAllEmptiesOlder() throws Exception {
        start();
        long now = System.currentTimeMillis();
        post("com.example.chat", 1, "Cara", "Meet at 5", now);
        StatusBarNotification anna = post("com.example.mail", 2, "Anna", "Lunch?", now - MINUTE);
        post("com.example.mail", 3, "Ben", "Hi", now - 2 * MINUTE);
        post("com.example.mail", 4, "Old one", "first", now - 60 * MINUTE);
        post("com.example.mail", 5, "Old two", "second", now - 90 * MINUTE);
        post("com.example.chat", 6, "Old chat", "hello", now - 120 * MINUTE);
        idleWithBackground(1000);

        swipeDownTopEdge(0.2f);
        idleWithBackground(1000);
        NotificationCenter nc = overlay.notificationCenter;
        assertEquals(View.VISIBLE, nc.getVisibility());
        assertEquals(0f, nc.getTranslationY(), 0.5f);
        assertEquals(Arrays.asList("Cara: Meet at 5", "Anna: Lunch?", "Ben: Hi", "older", "group Old one: first", "Old chat: hello"), rows());

        LauncherTestHost.tap(row("Anna: Lunch?"));
        idleWithBackground(1000);
        assertEquals("com.example.mail.OPEN", shadowOf((Application) context).getNextStartedActivity().getAction());
        assertEquals(View.INVISIBLE, nc.getVisibility());
        assertEquals(Arrays.asList("Cara: Meet at 5", "Ben: Hi", "older", "group Old one: first", "Old chat: hello"), rows());

        swipeDownTopEdge(0.2f);
        idleWithBackground(1000);
        swipeRight(row("Cara: Meet at 5"));
        assertEquals(Arrays.asList("Ben: Hi", "older", "group Old one: first", "Old chat: hello"), rows());

        LauncherTestHost.tap(row("older").findViewById(R.id.notification_title_ivDelete));
        idleWithBackground(1000);
        assertEquals(Arrays.asList("Ben: Hi"), rows());
        assertEquals(1, listener.getActiveNotifications().length);
    }

    // rule: older notifications are grouped per app; a group opens to its notifications under the app's name and closes again
    @Test
    public void anOlderAppGroupExpandsUnderTheAppNameAndCollapsesAgain() throws Exception {
        start();
        long now = System.currentTimeMillis();
        post("com.example.chat", 1, "Cara", "Meet at 5", now);
        post("com.example.mail", 4, "Old one", "first", now - 60 * MINUTE);
        post("com.example.mail", 5, "Old two", "second", now - 90 * MINUTE);
        post("com.example.chat", 6, "Old chat", "hello", now - 120 * MINUTE);
        idleWithBackground(1000);
        swipeDownTopEdge(0.2f);
        idleWithBackground(1000);

        LauncherTestHost.tap(row("group Old one: first"));
        idleWithBackground(1000);
        assertEquals(Arrays.asList("Cara: Meet at 5", "older", "MAIL", "Old one: first", "Old two: second", "Old chat: hello"), rows());

        LauncherTestHost.tap(row("MAIL").findViewById(R.id.notification_group_title_showLess));
        idleWithBackground(1000);
        assertEquals(Arrays.asList("Cara: Meet at 5", "older", "group Old one: first", "Old chat: hello"), rows());
    }

    // rule: notifications without text, from this launcher, or of a media session are neither listed nor counted
    @Test
    public void notificationsWithoutTextFromTheLauncherOrOfAMediaSessionAreLeftOut() throws Exception {
        start();
        long now = System.currentTimeMillis();
        post("com.example.mail", 1, "Anna", "Lunch?", now);
        post("com.example.mail", 2, null, null, now);
        post("com.example.mail", 3, context.getString(R.string.app_name) + " is running", "tap to open", now);
        Notification media = new Notification.Builder(context, "default").setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("Song").setContentText("Band")
                .setStyle(new Notification.MediaStyle().setMediaSession(new MediaSession(context, "player").getSessionToken())).build();
        post(new StatusBarNotification("com.example.music", "com.example.music", 4, null, Process.myUid(), 0, media,
                UserHandle.getUserHandleForUid(Process.myUid()), null, now));
        idleWithBackground(1000);

        assertEquals(Arrays.asList("Anna: Lunch?"), rows());
        assertEquals(Integer.valueOf(1), listener.getHashMapNotification().get("com.example.mail"));
        assertEquals(null, listener.getHashMapNotification().get("com.example.music"));
    }

    // ---- host side

    /** The overlay service drawing the centers, and the notification listener connected to the system. */
    private void start() throws InterruptedException {
        overlay = Robolectric.buildService(OverlayService.class,
                new Intent(context, OverlayService.class).setAction(OverlayService.ACION_DRAW_CENTER)).create().startCommand(0, 1).get();
        idleWithBackground(1500);
        listener = Robolectric.buildService(NotificationServiceCustom.class).create().get();
        listener.onListenerConnected();
        idleWithBackground(300);
    }

    /** The system posting a notification: it becomes active and the listener is told. */
    private StatusBarNotification post(String packageName, int id, CharSequence title, CharSequence text, long postTime) throws InterruptedException {
        Notification notification = new Notification.Builder(context, "default")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, id, new Intent(packageName + ".OPEN"), PendingIntent.FLAG_IMMUTABLE))
                .build();
        return post(new StatusBarNotification(packageName, packageName, id, null, Process.myUid(), 0, notification,
                UserHandle.getUserHandleForUid(Process.myUid()), null, postTime));
    }

    private static CharSequence bold(String text) {
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
        return styled;
    }

    private StatusBarNotification post(StatusBarNotification sbn) throws InterruptedException {
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        idleWithBackground(200); // each post refreshes the lists on a worker thread: one at a time, as notifications come in
        return sbn;
    }

    /** The Notification Center's rows below its header, in order: "older", app titles, cards as "title: text" ("group …" when grouped). */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (View row : rowViews()) out.add(describe(row));
        return out;
    }

    private View row(String description) {
        return rowViews().get(rows().indexOf(description));
    }

    private List<View> rowViews() {
        RecyclerView list = overlay.notificationCenter.findViewById(R.id.view_notification_center_rcView);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() != -1) out.add(list.getChildAt(i));
        }
        out.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        return out;
    }

    private static String describe(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        int type = list.getChildViewHolder(row).getItemViewType();
        if (type == SbnExtNew.ITEM_TYPE.TITLE_OLD.ordinal()) return "older";
        if (type == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()) return text(row, R.id.notification_group_title_tvAppName);
        if (type == SbnExtNew.ITEM_TYPE.GROUP.ordinal()) {
            return "group " + text(row, R.id.notification_group_tvTitle) + ": " + text(row, R.id.notification_group_tvMsg);
        }
        return text(row, R.id.notification_item_tvTitle) + ": " + text(row, R.id.notification_item_tvMsg);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger flinging a row off to the right. */
    private static void swipeRight(View row) throws InterruptedException {
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 10 + list.getWidth() * 0.8f, y, 0));
        idleWithBackground(1500);
    }

    /** A finger drawn down from the 12 dp strip the overlay service lays over the top of the screen. */
    private void swipeDownTopEdge(float xFraction) {
        View strip = ReflectionHelpers.getField(overlay, "centerExt");
        float x = strip.getWidth() * xFraction;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 4, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 150, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, x, 400, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, 400, 0));
    }
}
