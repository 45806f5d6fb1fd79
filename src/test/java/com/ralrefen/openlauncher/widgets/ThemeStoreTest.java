package com.ralrefen.openlauncher.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.ThemeActivity;
import com.ralrefen.openlauncher.activity.ThemeDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.ui.adapter.ThemeCategoryPagerAdapter;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Started before and stopped after every test.
     */
    private StubServer server;

    @Before
    public void freshSingletons() throws Exception {
        LauncherTestHost.resetSingletons();
    }

    @Before
    public void startServer() throws Exception {
        server = LauncherTestHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void themeAppListsSearchesOpensDetailAndDownload() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ViewPager vp = activity.findViewById(R.id.activity_theme_vp);
        ThemeCategoryPagerAdapter pages = (ThemeCategoryPagerAdapter) vp.getAdapter();
        // Waits for the three categories and for the second page's view to exist.
        waitFor(() -> pages.getCount() == 3 && pages.getItem(1).getView() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) titles.add(pages.getPageTitle(i).toString());
        assertEquals(Arrays.asList("Popular", "Dark", "Colorful"), titles);
        // Page 1 is "Dark".
        assertEquals(Arrays.asList("Midnight Black", "Dark Ocean", "Neon Night"), LauncherTestHost.labels(pages.getItem(1).getView()));

        ((EditText) activity.findViewById(R.id.activity_theme_etSearch)).setText("ocean");
        waitFor(() -> LauncherTestHost.labels(pages.getItem(0).getView()).isEmpty()
                && LauncherTestHost.labels(pages.getItem(1).getView()).size() == 1);
        assertEquals(Collections.emptyList(), LauncherTestHost.labels(pages.getItem(0).getView()));
        assertEquals(Collections.singletonList("Dark Ocean"), LauncherTestHost.labels(pages.getItem(1).getView()));

        // the user swipes to the second category, then taps its theme
        vp.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = pages.getItem(1).getView().findViewById(R.id.rcView);
        // After the filter, the first grid child is "Dark Ocean".
        LauncherTestHost.tap(grid.getChildAt(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());

        ThemeDetailActivity detailActivity = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        TextView name = detailActivity.findViewById(R.id.tvName);
        RecyclerView previews = detailActivity.findViewById(R.id.rcView);
        // The detail loads in the background.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Dark Ocean", name.getText().toString());
        assertEquals(4, previews.getAdapter().getItemCount());

        LauncherTestHost.tap(detailActivity.findViewById(R.id.tvDownload));
        Intent download = shadowOf(detailActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.theme.darkocean", download.getDataString());
    }

    // the store answers only after both screens were left (a slow network and Back): nothing is shown, nothing crashes
    @Test
    public void leavingBeforeTheStoreAnswers() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        try (ServerSocket slow = slowProxy(answer)) {
            // Points http.proxyPort at the slow proxy, so the store's requests wait for the latch.
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            ActivityController<ThemeActivity> list = Robolectric.buildActivity(ThemeActivity.class).setup();
            ActivityController<ThemeDetailActivity> detail = Robolectric.buildActivity(ThemeDetailActivity.class, new Intent().putExtra("id", 2)).setup();
            // Both screens are destroyed, detail first, before any answer is released.
            detail.pause().stop().destroy();
            list.pause().stop().destroy();
            // Only now are the held requests passed on.
            answer.countDown();
            // Leaves time for the answers to arrive on background threads before the main looper
            // runs.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            // The name stays empty: the answer was not applied to the destroyed screen.
            assertEquals("", ((TextView) detail.get().findViewById(R.id.tvName)).getText().toString());
        }
    }

    // a theme the store doesn't know, and a store that can't be reached: the load-failed message, no download
    @Test
    public void storeFailuresShowTheLoadFailedMessage() throws Exception {
        // Id 99 is not known to the store.
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, new Intent().putExtra("id", 99)).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(detail.getString(R.string.theme_load_failed), ShadowToast.getTextOfLatestToast());
        LauncherTestHost.tap(detail.findViewById(R.id.tvDownload));
        assertNull(shadowOf(detail).getNextStartedActivity());

        ShadowToast.reset();
        // Stopped mid-test, so the list cannot connect; stopServer still runs after the test.
        server.stop();
        ThemeActivity list = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(list.getString(R.string.theme_load_failed), ShadowToast.getTextOfLatestToast());
        // No categories after the failure.
        assertEquals(0, ((ViewPager) list.findViewById(R.id.activity_theme_vp)).getAdapter().getCount());
    }

    // a proxy that holds every request until the latch opens, then passes it to the stand-in server
    private ServerSocket slowProxy(CountDownLatch answer) throws Exception {
        // Port 0 takes a free port; loopback only, with a backlog of 50.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    // One thread per connection, so accept keeps taking new ones while earlier
                    // ones wait on the latch.
                    new Thread(() -> {
                        try {
                            answer.await();
                            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
                            // One pipe per direction.
                            new Thread(() -> pipe(client, upstream)).start();
                            pipe(upstream, client);
                        } catch (Exception ignored) {
                        }
                    }).start();
                }
            } catch (Exception closed) {
            }
        });
        // Daemon, so a blocked accept does not keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
        return proxy;
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            // Passes end-of-stream on, so the reader on the other side sees the stream close.
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        // Returns after about 5 s even if unmet; the caller's assertions then report the failure.
        for (int i = 0; i < 250 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
