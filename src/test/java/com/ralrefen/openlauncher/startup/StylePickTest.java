package com.ralrefen.openlauncher.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alnolor.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class StylePickTest {
    private static final String PACK = "com.example.glass";
    private static final byte[] FONT = {1, 2, 3, 4};
    private static final List<String> drawablesAsked = new ArrayList<>();

    @Before
    public void freshState() throws Exception {
        LauncherTestHost.resetSingletons();
        drawablesAsked.clear();
    }

    // the first run's style pick, Android swiped to, fullscreen ticked, Start: stored and restarted into Home
    @Test
    public void androidStylePickedStoredAndRestartsHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SelectThemeActivity a = open(app);
        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1);
        LauncherTestHost.tap(a.findViewById(R.id.activity_select_theme_cbFullscreen));
        LauncherTestHost.tap(a.findViewById(R.id.tvStart));

        AppSettings s = AppSettings.getInstance();
        assertEquals(1, s.getTheme());
        assertEquals(BaseTypeface.STYLE.Roboto.name(), s.getFontName());
        assertTrue(s.isDesktopFullscreen());
        assertEquals(app.getPackageName(), s.getIconPack());
        assertTrue(a.isFinishing());
        assertTrue(nextStarted(a).hasCategory(Intent.CATEGORY_HOME));
    }

    // the iOS style (first page) overrides an earlier Android pick; the fullscreen box starts from the stored choice
    @Test
    public void iosStyleSetsSanFranciscoAndKeepsStoredFullscreen() throws Exception {
        AppSettings.getInstance().setTheme(1);
        AppSettings.getInstance().setFontFamily(BaseTypeface.STYLE.Roboto.name());
        AppSettings.getInstance().setDesktopFullscreen(true);
        SelectThemeActivity a = open(RuntimeEnvironment.getApplication());
        LauncherTestHost.tap(a.findViewById(R.id.tvStart));

        assertEquals(0, AppSettings.getInstance().getTheme());
        assertEquals(BaseTypeface.STYLE.San_Francisco_Pro.name(), AppSettings.getInstance().getFontName());
        assertTrue(AppSettings.getInstance().isDesktopFullscreen());
    }

    // turning the phone makes the pages again: each still shows its style's name
    @Test
    public void stylePagesKeepTheirNamesWhenThePhoneTurns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SelectThemeActivity a = Robolectric.buildActivity(SelectThemeActivity.class,
                new Intent(app, SelectThemeActivity.class)).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(LauncherTestHost.labels(a.findViewById(R.id.vp)).containsAll(Arrays.asList(
                app.getString(R.string.select_theme_ios_style), app.getString(R.string.select_theme_android_style))));
    }

    // an installed theme pack is the first page; picking it makes it the icon pack and its font the custom font,
    // and on a tall 20:9 phone its 20:9 home wallpaper the wallpaper
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void themePackBecomesIconPackAndCopiesItsFont() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherTestHost.installApp(app, PACK, "Glass", new IntentFilter("com.launcher.ios11.iphonex.THEME"));
        ShadowPackageManager.resources.put(PACK, packResources(app.getResources()));
        SelectThemeActivity a = open(app);
        assertArrayEquals(FONT, Files.readAllBytes(new File(app.getFilesDir(), "fonts/regular" + PACK + ".tff").toPath()));
        LauncherTestHost.tap(a.findViewById(R.id.tvStart));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_select_theme_pb).getVisibility());
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(PACK, AppSettings.getInstance().getIconPack());
        assertEquals(BaseTypeface.STYLE.Custom.name(), AppSettings.getInstance().getFontName());
        assertArrayEquals(FONT, Files.readAllBytes(new File(app.getFilesDir(), "fonts/regular.tff").toPath()));
        assertTrue(a.isFinishing());
        assertTrue(nextStarted(a).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(drawablesAsked.contains("home_20_9") && !drawablesAsked.contains("home_16_9"));
    }

    // as PermissionActivity starts it on the first run
    private static SelectThemeActivity open(Application app) {
        SelectThemeActivity a = Robolectric.buildActivity(SelectThemeActivity.class,
                new Intent(app, SelectThemeActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    // Home is started from a background thread (LauncherUtils.goHome)
    private static Intent nextStarted(Activity a) throws InterruptedException {
        Intent next = shadowOf(a).getNextStartedActivity();
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    // Robolectric gives another package's Resources no content: the pack's font and theme.json (font change on,
    // a 16:9 and a 20:9 home wallpaper) are served here, and the pack's drawables asked for are noted
    private static Resources packResources(Resources base) {
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                if (PACK.equals(defPackage) && defType.equals("drawable")) drawablesAsked.add(name);
                if (!PACK.equals(defPackage) || !defType.equals("raw")) return 0;
                return name.equals("font_regular") ? 0x7f990001 : name.equals("theme") ? 0x7f990002 : 0;
            }

            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(id == 0x7f990001 ? FONT : "{\"fontChange\":true,\"wallpaper\":{\"home_169\":\"home_16_9\",\"home_209\":\"home_20_9\"}}".getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
