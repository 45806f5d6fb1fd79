package com.ralrefen.openlauncher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.widget.ItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The host's part for the tests: apps installed on the package manager, and letting the main looper settle. */
public final class LauncherTestHost {
    // the app's singletons outlive one test's Application in Robolectric's sandbox
    private static final String[][] SINGLETONS = {{"app.settings.AppSettings", "instance"},
            {"app.settings.ItemManager", "instance"}, {"app.settings.AppManager", "instance"},
            {"com.ralrefen.openlauncher.theme.IconPackManager", "instance"}, {"com.ralrefen.openlauncher.theme.ThemeSettings", "instance"},
            {"com.ralrefen.openlauncher.theme.ThemeSettings", "sharedPreferences"}, {"app.util.ScreenHelper", "instance"},
            {"app.home.anim.OverlayManager", "instance"}, {"com.ralrefen.openlauncher.activity.Home", "instance"},
            {"com.ralrefen.openlauncher.activity.Home", "launcher"}, {"com.ralrefen.openlauncher.service.OverlayService", "overlayService"},
            {"com.ralrefen.openlauncher.service.AccessibilityServiceExt", "instance"},
            {"com.ralrefen.openlauncher.service.NotificationServiceCustom", "myService"},
            {"com.ralrefen.openlauncher.service.NotificationServiceCustom", "mediaController"},
            {"app.settings.DragDataReader", "dragItem"}, {"app.settings.DragDataReader", "payload"},
            {"app.settings.AppItemPopup", "popupWindow"}, {"org.greenrobot.eventbus.EventBus", "defaultInstance"}};

    /**
     * Static helpers only.
     */
    private LauncherTestHost() {
    }

    /** Each test starts without the singletons an earlier test's Application left behind. */
    public static void resetSingletons() throws ReflectiveOperationException {
        // Each entry is {class name, static field}. Renaming a field in the app makes every test's
        // setUp throw NoSuchFieldException.
        for (String[] f : SINGLETONS) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // Static fields take a null receiver. Setting null on a primitive field throws, so the
            // list may name only reference fields.
            field.set(null, null);
        }
        // BaseTypeface is reset through its own method rather than through the list.
        com.alnolor.base.dao.BaseTypeface.reset();
    }

    /** Starts the stand-in server on this machine and routes the app's HTTP through it, so no request leaves it. */
    public static StubServer startServer() throws IOException {
        StubServer server = new StubServer(0);
        // The proxy port is read back from the server after start, not taken from the 0 passed
        // here.
        server.start();
        // These are JVM-wide properties used by HttpURLConnection. They stay in force for every
        // later test in the same JVM until stopServer clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static void stopServer(StubServer server) {
        server.stop();
        // Cleared so later tests in the same JVM connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Installs a package with one MAIN/LAUNCHER activity (and any other filters it handles), as the host's package manager would list it. */
    public static ComponentName installApp(Context context, String packageName, String label, IntentFilter... filters) {
        // Callers can rely on the activity being package + ".MainActivity".
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        // The label is set on both the application and the activity, so either lookup finds it.
        appInfo.name = label;
        appInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM is unset: it lists as a user-installed app.
        appInfo.flags = 0;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = appInfo;
        packageInfo.firstInstallTime = System.currentTimeMillis();
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        // A second install of the same package reuses its activity, and the filters are added to
        // it again.
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        activity.applicationInfo = appInfo;
        activity.nonLocalizedLabel = label;
        // Exported, so the launcher's intents may start it.
        activity.exported = true;
        // Every installed app gets MAIN/LAUNCHER, so even intent handlers such as the dialer show
        // as launchable.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        for (IntentFilter extra : filters) {
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, extra);
        }
        return component;
    }

    /** Runs the main looper, and lets background work post back, until nothing is left for a while. */
    public static void settle() throws InterruptedException {
        // 30 rounds give 15 s of looper time but only about 1.5 s of real time. The sleeps let
        // real background threads post back in between.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    /** Lets the main looper run for a while, giving the app's background threads time to post back. */
    public static void idleWithBackground(long millis) throws InterruptedException {
        // Steps of 100 ms round up: millis 250 runs 3 steps, which is 300 ms of looper time and
        // about 30 ms of real time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until background work has made the condition true, for up to 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop stops after 20 s of real time even if the condition is still false. It does not
        // fail, so the caller must assert.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // Runs whatever is due now after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clock moved frame by frame (for a paused choreographer: one frame per step). */
    public static void idleFrames(long ms) {
        // Frames are 16 ms, rounding up: ms 50 runs 4 frames, which is 64 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Frame by frame, until background work that posts back to the main looper has made the condition true. */
    public static void awaitFrames(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, about 6.4 s of looper time and 2 s of real time, before the
        // assertion fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idleFrames(50);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A finger dragged across the middle of the screen, dx in dp. */
    public static void swipe(Home home, float dx) {
        View root = home.getWindow().getDecorView();
        // dp to px: at xhdpi (density 2), dx 100 is 200 px.
        dx *= home.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four equal moves 10 ms apart, then up at 50 ms. For dx = 200 px, x advances by 50, 100,
        // 150 and 200.
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * A finger's tap on a view: it must be shown and have a size; a scrolling parent first brings it on screen,
     * then down and up go to its centre through its window's root view.
     */
    public static void tap(View view) {
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        // The true flag scrolls at once, without animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Lets the scroll's layout run before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        // Window coordinates, the same space the root view dispatches in.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // A centre outside the root would send the events to nothing.
        assertTrue(view + " is off screen", x < root.getWidth() && y < root.getHeight() && x >= 0 && y >= 0);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down, well under the long-press timeout, so it counts as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // one frame: the click is posted behind the layout the touch asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Saves what a window shows, over the wallpaper colour, as a PNG (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(View root, String path) throws IOException {
        // The root must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF35506E); // the wallpaper the window shows through
        root.getViewTreeObserver().dispatchOnPreDraw(); // as before a frame: blur views take what lies behind them
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        // The path needs a parent directory; a bare file name makes getParentFile() null.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /** The labels of the item views and TextViews under a view, in layout order. */
    public static List<String> labels(View view) {
        // Depth first, each parent before its children.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The labels without these words, such as the word of a button that every row of a list repeats. */
    public static List<String> labels(View view, String... without) {
        List<String> out = labels(view);
        // Removes every occurrence of each word, such as the button text each row repeats.
        out.removeAll(Arrays.asList(without));
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An ItemView's label comes from its item, even when hidden. A TextView counts only if its
        // own visibility is VISIBLE and it has text, so one inside a GONE parent is still
        // collected.
        if (view instanceof ItemView) {
            out.add(((ItemView) view).getItem().getLabel());
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // An ItemView that is also a ViewGroup has its children walked too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
