package com.ralrefen.openlauncher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnolor.base.dao.BaseTypeface;
import com.alnolor.base.view.TextViewExt;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.*;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.ItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class PersonalisationTest {
    private static final String PACK = "com.example.iconpack";

    @Before
    public void freshState() throws Exception {
        LauncherTestHost.resetSingletons();
    }

    @Test
    public void iconPackIsListedChosenAndDrawsTheAppIconsTheDefaultRestoresThem() throws Exception {
        Application app = Application.getInstance();
        LauncherTestHost.installApp(app, "com.example.mail", "Mail");
        IntentFilter theme = new IntentFilter(Intent.ACTION_MAIN);
        // This category is one of the theme intents an icon pack is found by.
        theme.addCategory("com.anddoes.launcher.THEME");
        LauncherTestHost.installApp(app, PACK, "Glass Icons", theme);
        Drawable mailIcon = new ColorDrawable(Color.MAGENTA);
        ShadowPackageManager.resources.put(PACK, iconPackResources(app.getResources(), mailIcon));
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();

        chooseIconPack(home, "Glass Icons");
        assertEquals(PACK, AppSettings.getInstance().getIconPack());
        // assertSame: the desktop must show the exact drawable the pack's Resources returned.
        assertSame(mailIcon, iconOnDesktop("Mail"));

        chooseIconPack(home, app.getString(R.string.settings_new_general_icon_pack_default));
        // Choosing the default stores the launcher's own package name, not an empty value.
        assertEquals(app.getPackageName(), AppSettings.getInstance().getIconPack());
        assertNotSame(mailIcon, iconOnDesktop("Mail"));
    }

    @Test
    public void iconPacksOfEveryThemeIntentAreListedOnceWithoutTheLaunchersOwn() throws Exception {
        Application app = Application.getInstance();
        IntentFilter anddoes = new IntentFilter(Intent.ACTION_MAIN);
        anddoes.addCategory("com.anddoes.launcher.THEME");
        LauncherTestHost.installApp(app, "com.example.packa", "Pack A", anddoes);
        LauncherTestHost.installApp(app, "com.example.packb", "Pack B", new IntentFilter("com.dlto.atom.launcher.THEME"));
        LauncherTestHost.installApp(app, "com.example.packc", "Pack C", new IntentFilter("org.adw.launcher.THEMES"),
                new IntentFilter("com.launcher.ios11.iphonex.THEME"));
        LauncherTestHost.installApp(app, "com.launcher.ios11.iphonex", "Own Pack", new IntentFilter("com.launcher.ios11.iphonex.THEME"));
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.tap(hub.findViewById(R.id.rlOthers));
        SettingsOthers others = Robolectric.buildActivity(SettingsOthers.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        LauncherTestHost.tap(others.findViewById(R.id.llIconPack));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
        // The default entry comes first. Pack C answers two theme intents yet is listed once, and
        // com.launcher.ios11.iphonex is left out although it answers one. Pack C, installed after
        // Pack B, is expected before it, so this order follows the theme intents and not install
        // order.
        assertEquals(List.of(app.getString(R.string.settings_new_general_icon_pack_default), "Pack A", "Pack C", "Pack B"), names);
    }

    @Test
    public void bundledWallpaperIsPreviewedAndSetForTheHomeScreen() throws Exception {
        WallpaperActivityPreview preview = previewWallpaper(2);
        assertEquals(ResourceIds.resourceIds[2], shadowOf(((ImageView) preview.findViewById(R.id.wallpaper_activity_preview_iv)).getDrawable()).getCreatedFromResId());
        // The lock wallpaper id is taken before applying, so the home-screen choice can be shown
        // to leave it unchanged.
        int lockBefore = WallpaperManager.getInstance(preview).getWallpaperId(WallpaperManager.FLAG_LOCK);

        LauncherTestHost.tap(preview.findViewById(R.id.wallpaper_activity_preview_tvApply));
        // The clock moves on a second before the target is tapped, so anything the apply tap
        // posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LauncherTestHost.tap(preview.findViewById(R.id.wallpaper_activity_preview_dialog_tvHS));
        LauncherTestHost.settle();
        WallpaperManager wallpapers = WallpaperManager.getInstance(preview);
        assertTrue(wallpapers.hasResourceWallpaper(ResourceIds.resourceIds[2]));
        assertTrue(wallpapers.getWallpaperId(WallpaperManager.FLAG_SYSTEM) > 0);
        assertEquals(lockBefore, wallpapers.getWallpaperId(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void wallpaperGoesToTheLockScreenOrBothAndBackLeavesThePreview() throws Exception {
        WallpaperActivityPreview preview = previewWallpaper(3);
        LauncherTestHost.tap(preview.findViewById(R.id.wallpaper_activity_preview_tvApply));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LauncherTestHost.tap(preview.findViewById(R.id.wallpaper_activity_preview_dialog_tvLS));
        LauncherTestHost.settle();
        assertEquals(ResourceIds.resourceIds[3], shadowWallpaperField("lockScreenResId"));
        // Here 0 means the lock-only choice left the home-screen wallpaper unset.
        assertEquals(0, shadowWallpaperField("homeScreenResId"));

        preview = previewWallpaper(1);
        LauncherTestHost.tap(preview.findViewById(R.id.wallpaper_activity_preview_tvApply));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LauncherTestHost.tap(preview.findViewById(R.id.wallpaper_activity_preview_dialog_tvBoth));
        LauncherTestHost.settle();
        assertEquals(ResourceIds.resourceIds[1], shadowWallpaperField("lockScreenResId"));
        assertEquals(ResourceIds.resourceIds[1], shadowWallpaperField("homeScreenResId"));

        preview = previewWallpaper(0);
        // Idling lets the preview finish loading before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void fontIsPreviewedChosenAndUsedByTextViewExtAfterTheRestartFavouritesKept() throws Exception {
        // the system families all draw as sans-serif here: the theme's own family (Custom) has a font file of its own
        File regular = new File(Application.getInstance().getFilesDir(), "fonts/regular.tff");
        regular.getParentFile().mkdirs();
        Files.copy(getClass().getResourceAsStream("/fonts/AndroidClock.ttf"), regular.toPath());
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Home is paused while settings are in front, as on a device. Resuming it at 188 is what
        // lets the queued restart apply.
        home.pause();
        LauncherTestHost.tap(hub.findViewById(R.id.activity_settings_fonts));
        SettingsFonts fonts = Robolectric.buildActivity(SettingsFonts.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fonts.findViewById(R.id.activity_settings_fonts_rcView);
        // The row is marked as a favourite before it is opened, so the favourite filter after the
        // restart shows whether that mark survived.
        LauncherTestHost.tap(rowWithText(list, BaseTypeface.STYLE.Custom.getRealName()).findViewById(R.id.activity_settings_fonts_item_ivFavorite));
        shadowOf(Looper.getMainLooper()).idle();
        LauncherTestHost.tap(rowWithText(list, BaseTypeface.STYLE.Custom.getRealName()));

        SettingsFontsDetail detail = Robolectric.buildActivity(SettingsFontsDetail.class, shadowOf(fonts).getNextStartedActivity()).setup().get();
        Typeface customRegular = BaseTypeface.STYLE.Custom.getRegular();
        // If Custom drew like the system sans-serif family, the typeface checks below would pass
        // without the chosen font being applied.
        assertNotEquals(BaseTypeface.STYLE.San_Francisco_Pro.getRegular(), customRegular);
        assertEquals(customRegular, ((TextView) detail.findViewById(R.id.activity_settings_fonts_detail_actionbar_tvTitle)).getTypeface());
        LauncherTestHost.tap(detail.findViewById(R.id.activity_settings_fonts_detail_tvUse));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the font starts the launcher again with ACTION_MAIN.
        assertEquals(Intent.ACTION_MAIN, shadowOf(detail).getNextStartedActivity().getAction());
        assertTrue(AppSettings.getInstance().isQueueRestart());

        home.resume();
        LauncherTestHost.settle();
        TextViewExt dbg = firstRegularTextViewExt(Home.instance.getWindow().getDecorView());
        // Only a non-bold TextViewExt is compared, because bold text would use another weight of
        // the family.
        assertEquals(BaseTypeface.STYLE.Custom.getRegular(), firstRegularTextViewExt(Home.instance.getWindow().getDecorView()).getTypeface());
        hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.tap(hub.findViewById(R.id.activity_settings_fonts));
        fonts = Robolectric.buildActivity(SettingsFonts.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // Tapping the favourite icon filters the list to favourites. Roboto was never marked, so
        // it must not appear.
        LauncherTestHost.tap(fonts.findViewById(R.id.activity_settings_fonts_ivFavorite));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> favourites = LauncherTestHost.labels(fonts.findViewById(R.id.activity_settings_fonts_rcView));
        assertTrue(favourites.contains(BaseTypeface.STYLE.Custom.getRealName()));
        assertFalse(favourites.contains(BaseTypeface.STYLE.Roboto.getRealName()));
    }

    @Test
    public void darkLightAndFollowSystemAreStoredAndScreensAndOverlaysRedraw() throws Exception {
        // Overlay permission is granted first so the service may draw its center.
        ShadowSettings.setCanDrawOverlays(true);
        OverlayService overlays = Robolectric.buildService(OverlayService.class, new Intent(OverlayService.ACION_DRAW_CENTER)).create().startCommand(0, 1).get();
        // The old center is kept so a new one after the switch shows the overlay was rebuilt.
        Object centerBefore = overlays.notificationCenter;
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.tap(hub.findViewById(R.id.activity_settings_darkmode));
        SettingsDarkMode screen = Robolectric.buildActivity(SettingsDarkMode.class, shadowOf(hub).getNextStartedActivity()).setup().get();

        LauncherTestHost.tap(screen.findViewById(R.id.llDark));
        // Stored modes, as these asserts use them: 1 is dark, 0 is light, 2 follows the system.
        assertEquals(1, AppSettings.getInstance().getDarkMode());
        assertNotSame(centerBefore, overlays.notificationCenter);
        // A fresh hub is built because the dark background is checked on a screen created after
        // the change.
        SettingsActivity hubAgain = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Color.BLACK, ((ColorDrawable) ((ViewGroup) hubAgain.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());

        LauncherTestHost.tap(screen.findViewById(R.id.llLight));
        assertEquals(0, AppSettings.getInstance().getDarkMode());
        // The night qualifier is set before the switch, so follow-system resolves to dark and
        // isDarkMode is true.
        RuntimeEnvironment.setQualifiers("+night");
        LauncherTestHost.tap((Switch) screen.findViewById(R.id.swAuto));
        assertEquals(2, AppSettings.getInstance().getDarkMode());
        assertTrue(AppSettings.getInstance().isDarkMode());
    }

    @Test
    public void pageTransitionChosenFromTheLiveDemoIsUsedByTheDesktopPager() throws Exception {
        // apps for a second desktop page
        for (int i = 0; i < 24; i++) LauncherTestHost.installApp(Application.getInstance(), "com.example.app" + i, "App " + i);
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        home.pause();
        LauncherTestHost.tap(hub.findViewById(R.id.rlTransformer));
        SettingsTransformer screen = Robolectric.buildActivity(SettingsTransformer.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.activity_settings_transformer_rcView);
        LauncherTestHost.tap(rowWithText(list, "Cube"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewPager demo = screen.findViewById(R.id.activity_settings_transformer_vp);
        // Either of the two demo pages may be the one Cube turns, so a rotation on either counts.
        assertTrue(demo.getChildAt(0).getRotationY() != 0f || demo.getChildAt(1).getRotationY() != 0f);
        // Cube is stored as index 3 of DefaultAppList.transitionEffects.
        assertEquals(3, AppSettings.getInstance().getEffectDesktop());

        home.resume();
        LauncherTestHost.settle();
        // ViewPager has no getter for its transformer, so the field is read by reflection.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        // This is the very instance held in transitionEffects[3], not an equal copy.
        assertSame(DefaultAppList.transitionEffects[3].getTransformer(), transformer.get(Home.instance.desktop));

        // to the second page and back under Cube, then Zoom Stack: the second page is shown flat, not left turned by Cube
        LauncherTestHost.swipe(home.get(), -200);
        LauncherTestHost.settle();
        LauncherTestHost.swipe(home.get(), 200);
        LauncherTestHost.settle();
        home.pause();
        // The transformer screen is still alive, so its list is reused for the second choice.
        LauncherTestHost.tap(rowWithText(list, "Zoom Stack"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        home.resume();
        LauncherTestHost.settle();
        LauncherTestHost.swipe(home.get(), -200);
        LauncherTestHost.settle();
        assertEquals(1, Home.instance.desktop.getCurrentItem());
        // A rotation of 0 shows Zoom Stack reset what Cube left on page 1, not just that the page
        // changed.
        assertEquals(0f, Home.instance.desktop.getPages().get(1).getRotationY(), 0f);
    }

    /**
     * The shadow keeps these ids in static fields, hence get(null).
     */
    private static int shadowWallpaperField(String name) throws Exception {
        Field field = ShadowWallpaperManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Integer) field.get(null);
    }

    private static WallpaperActivityPreview previewWallpaper(int position) {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.tap(hub.findViewById(R.id.rlWallpaper));
        WallpaperActivity grid = Robolectric.buildActivity(WallpaperActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = grid.findViewById(R.id.wallpaper_activity_rcView);
        // The position must be a laid-out row, or findViewHolderForAdapterPosition returns null.
        LauncherTestHost.tap(list.findViewHolderForAdapterPosition(position).itemView);
        return Robolectric.buildActivity(WallpaperActivityPreview.class, shadowOf(grid).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first in child order, so the first match in layout order wins. Returns null when there
     * is none.
     */
    private static TextViewExt firstRegularTextViewExt(View view) {
        if (view instanceof TextViewExt && !((TextViewExt) view).getTypeface().isBold()) return (TextViewExt) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextViewExt found = firstRegularTextViewExt(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // the row of a settings list that shows the text
    private static View rowWithText(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (LauncherTestHost.labels(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + LauncherTestHost.labels(list));
    }

    // hub -> Others -> Icon pack -> the named row, then back to Home, which restarts
    private static void chooseIconPack(ActivityController<Home> home, String name) throws Exception {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        home.pause();
        LauncherTestHost.tap(hub.findViewById(R.id.rlOthers));
        Intent intent = shadowOf(hub).getNextStartedActivity();
        SettingsOthers others = Robolectric.buildActivity(SettingsOthers.class, intent).setup().get();
        LauncherTestHost.tap(others.findViewById(R.id.llIconPack));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every matching row is clicked. A name that is absent clicks nothing and leaves the
        // setting as it was.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Settling before the resume lets the choice be stored before Home restarts.
        LauncherTestHost.settle();
        home.resume();
        LauncherTestHost.settle();
    }

    private static Drawable iconOnDesktop(String label) {
        // Throws NullPointerException if no item on the desktop has this label.
        return findItemView(Home.instance.desktop, label).getIcon();
    }

    private static ItemView findItemView(View view, String label) {
        if (view instanceof ItemView && label.equals(((ItemView) view).getItem().getLabel())) return (ItemView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ItemView found = findItemView(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Robolectric gives another package's Resources no content: the pack's appfilter (raw) and its icon are served here
    private static Resources iconPackResources(Resources base, Drawable mailIcon) {
        // The one entry maps the mail app's MainActivity to the drawable named "mail", which
        // getIdentifier resolves for PACK.
        String appfilter = "<resources><item component=\"ComponentInfo{com.example.mail/com.example.mail.MainActivity}\" drawable=\"mail\"/></resources>";
        // Built on the app's own assets and configuration; only the three overridden lookups
        // differ.
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                // Lookups for any other package get 0, which Resources callers treat as "not
                // found", so only PACK appears to carry the appfilter and icon.
                if (!PACK.equals(defPackage)) return 0;
                // These ids only need to be non-zero and distinct from each other, because
                // openRawResource and getDrawable below ignore the id they are given.
                if (name.equals("appfilter") && defType.equals("raw")) return 0x7f990001;
                if (name.equals("mail") && defType.equals("drawable")) return 0x7f990002;
                return 0;
            }

            @Override
            public InputStream openRawResource(int id) {
                // A new stream is built on every call, so each read of the appfilter starts at its
                // first byte.
                return new ByteArrayInputStream(appfilter.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) {
                return mailIcon;
            }
        };
    }

    // singletons of the app outlive one test's Application: a test starts from none
}
