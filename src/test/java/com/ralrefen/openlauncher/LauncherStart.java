package com.ralrefen.openlauncher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.ralrefen.openlauncher.activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/**
 * Starts the launcher the way Android does, with Robolectric as the host: the HOME intent resolves to Home,
 * a few launchable apps are installed on the host's package manager, the screen settles, a screenshot of
 * Home's window is saved to target/launcher-home.png and the labels on the desktop and dock are printed.
 * Run by the README's start command (not part of the test run: the name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        // The server and its proxy settings are undone in finally, even when an assertion below
        // fails.
        StubServer server = LauncherTestHost.startServer();
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            // Plain launchable apps, so the desktop has labels to print.
            for (String[] app : new String[][]{{"com.example.mail", "Mail"}, {"com.example.maps", "Maps"},
                    {"com.example.notes", "Notes"}, {"com.example.camera", "Camera"}, {"com.example.music", "Music"}}) {
                LauncherTestHost.installApp(context, app[0], app[1]);
            }
            // the apps the default dock looks for: a dialer and a browser
            IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
            // An implicit ACTION_DIAL intent resolves only to filters with the DEFAULT category.
            dial.addCategory(Intent.CATEGORY_DEFAULT);
            // A "tel:" dial intent needs the scheme to match.
            dial.addDataScheme("tel");
            LauncherTestHost.installApp(context, "com.example.phone", "Phone", dial);
            LauncherTestHost.installApp(context, "com.android.chrome", "Chrome");
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolved = context.getPackageManager().resolveActivity(home, 0);
            // This fails at once if the manifest no longer routes HOME to Home.
            assertEquals(Home.class.getName(), resolved.activityInfo.name);

            // Home gets the HOME intent, as on a real start.
            Home activity = Robolectric.buildActivity(Home.class, home).setup().get();
            // Background loads post back before the screenshot, or the desktop would be drawn half
            // filled.
            LauncherTestHost.settle();

            // The system property launcher.screenshot overrides the output path.
            File out = LauncherTestHost.screenshot(activity.getWindow().getDecorView(),
                    System.getProperty("launcher.screenshot", "target/launcher-home.png"));
            System.out.println("Screenshot: " + out.getAbsolutePath());
            System.out.println("Desktop: " + LauncherTestHost.labels(activity.desktop));
            System.out.println("Dock: " + LauncherTestHost.labels(activity.dockNew));
        } finally {
            LauncherTestHost.stopServer(server);
        }
    }
}
