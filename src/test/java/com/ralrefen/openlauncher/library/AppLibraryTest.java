package com.ralrefen.openlauncher.library;

import static com.ralrefen.openlauncher.LauncherTestHost.awaitFrames;
import static com.ralrefen.openlauncher.LauncherTestHost.idleFrames;
import static com.ralrefen.openlauncher.LauncherTestHost.swipe;
import static com.ralrefen.openlauncher.LauncherTestHost.tap;
import static com.ralrefen.openlauncher.home.HomeScreenTest.longPress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsDarkMode;
import com.ralrefen.openlauncher.al.ALCategoryAdapter;
import com.ralrefen.openlauncher.al.CellContainerScroll;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.AppCategory;
import com.ralrefen.openlauncher.widget.AppIconView;
import com.ralrefen.openlauncher.widget.BlurViewColor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.settings.AppItemPopup;
import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.LauncherUtils;

/** The App Library and the rules under it: category assignment, Suggestions and Recently added. */
@RunWith(RobolectricTestRunner.class)
public class AppLibraryTest {
    /**
     * Set in setUp after the reset, so every test works on the running application.
     */
    private Application context;

    @Before
    public void setUp() throws Exception {
        // First in setUp: the settings written below and by each test then go to the instances
        // this test reads.
        LauncherTestHost.resetSingletons();
        // a frame only when the clock reaches it, so endless animations (edit-mode jiggle) can't keep the looper busy
        ShadowChoreographer.setPaused(true);
        context = RuntimeEnvironment.getApplication();
        // the one-time tutorial pulses until tapped: this user has seen it
        AppSettings.getInstance().clearTutorial("tutorial_id_app_library");
    }

    @Test
    public void swipePastLastPageShowsCategoriesOpensPanelAndSearchLaunches() throws Exception {
        // No category and no flag: Music & Audio can only come from the package name itself.
        LauncherTestHost.installApp(context, "com.spotify.music", "Spotify");
        // No category of its own, but it handles image capture: the default-app rule files it
        // under Creativity.
        install("com.example.camera", "Camera", -1, 0, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        install("com.example.chess", "Chess", ApplicationInfo.CATEGORY_GAME, 0);
        // A system app with no category: Utilities.
        install("com.example.files", "Files", -1, ApplicationInfo.FLAG_SYSTEM);
        // Five apps no rule places: Other gets more than four, so its tile opens a panel instead
        // of launching.
        for (String label : new String[]{"Alpha", "Beta", "Delta", "Mail", "Notes"}) {
            LauncherTestHost.installApp(context, "com.example." + label.toLowerCase(), label);
        }
        Home home = startHome();
        // Notes is the only app launched from the launcher, so it is the only Suggestion.
        LauncherUtils.startApp(home, app("com.example.notes"));
        // Installed after Home started, so Newbie is the only Recently added app; the apps above
        // were there before.
        installWithBroadcast(home, "com.example.newbie", "Newbie");
        // Drops the Notes launch, so later checks for a started activity see only what the test
        // itself caused.
        shadowOf(context).clearNextStartedActivities();

        // A negative distance swipes left, past the last desktop page.
        swipe(home, -200);
        idleFrames(1000);
        assertEquals(0f, home.appLibrary.getTranslationX(), 0f);
        Map<String, List<String>> shown = categories(home);
        // Suggestions and Recently Added come first and Other comes last; a category with no apps,
        // like Social here, gets no tile.
        assertEquals(List.of("Suggestions", "Recently Added", "Utilities", "Creativity", "Music & Audio", "Games", "Other"),
                new ArrayList<>(shown.keySet()));
        assertEquals(List.of("Notes"), shown.get("Suggestions"));
        assertEquals(List.of("Newbie"), shown.get("Recently Added"));
        assertEquals(List.of("Files"), shown.get("Utilities"));
        assertEquals(List.of("Camera"), shown.get("Creativity"));
        assertEquals(List.of("Spotify"), shown.get("Music & Audio"));
        assertEquals(List.of("Chess"), shown.get("Games"));
        // Newbie and Notes are also listed here: an app in Suggestions or Recently Added keeps its
        // place in its own category.
        assertTrue(shown.get("Other").containsAll(List.of("Alpha", "Beta", "Delta", "Mail", "Newbie", "Notes")));

        // a long press on an app, in a tile, in a panel or in the A-Z list, shows its menu and does not launch it
        RecyclerView list = home.appLibrary.findViewById(R.id.rcView);
        // The map keeps the adapter's order, so this index is the tile's adapter position.
        int other = new ArrayList<>(shown.keySet()).indexOf("Other");
        // The tile must be bound first: findViewHolderForAdapterPosition gives null for a position
        // with no view.
        list.scrollToPosition(other);
        idleFrames(100);
        // The first child of the tile's folder is one app icon inside the tile.
        assertMenuWithoutLaunch(((ViewGroup) list.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.categoryFolder)).getChildAt(0));

        // the Other tile holds more than four apps: a tap opens its panel with all of them
        assertEquals(shown.get("Other"), openPanel(home, "Other"));
        // The long press here is on the first app in the open panel.
        assertMenuWithoutLaunch(((CellContainerScroll) home.appLibrary.findViewById(R.id.ccScroll)).getAllCells().get(0));
        // The menu shown by that long press did not close the panel.
        assertEquals(View.VISIBLE, home.appLibrary.findViewById(R.id.flPanel).getVisibility());
        tap(home.appLibrary.findViewById(R.id.tvCategoryName));
        idleFrames(1000);

        // the header opens the A-Z list; part of a name finds the app and a tap launches it
        tap(home.appLibrary.findViewById(R.id.bvHeader));
        ((EditText) home.appLibrary.findViewById(R.id.etSearch)).setText("ELT");
        // Wait on the count, then idle so the single row is laid out before it is read.
        awaitFrames(() -> list.getAdapter().getItemCount() == 1);
        idleFrames(200);
        // A single row: the letter header and the app, found by "ELT" inside "Delta" whatever the
        // case.
        assertEquals(List.of("D", "Delta"), LauncherTestHost.labels(list));
        assertMenuWithoutLaunch(list.getChildAt(0).findViewById(R.id.rlApp));
        tap(list.getChildAt(0).findViewById(R.id.rlApp));
        // the launch runs on a background thread
        awaitFrames(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent started = shadowOf(context).getNextStartedActivity();
        // Peeked above and taken here, so the intent is still there when it is read.
        assertEquals("com.example.delta", started.getComponent().getPackageName());
    }

    // the first visit's tutorial shows the first tile's picture: still drawn after an install rebinds the tiles
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTutorialStillDrawsAfterAnInstallRebindsTheTiles() throws Exception {
        // Key is the tutorial prefix plus the id; true turns the tutorial on again after setUp
        // cleared it.
        AppSettings.getInstance().putBoolean(context.getString(R.string.pref_key_tutorial_) + "tutorial_id_app_library", true);
        LauncherTestHost.installApp(context, "com.example.mail", "Mail");
        Home home = startHome();
        swipe(home, -200);
        idleFrames(1000);
        assertEquals(View.VISIBLE, home.tutorialView.getVisibility());
        installWithBroadcast(home, "com.example.newbie", "Newbie");
        idleFrames(1000);
        // Real drawing in NATIVE mode; a zero width or height would make Bitmap.createBitmap
        // throw.
        home.tutorialView.draw(new Canvas(Bitmap.createBitmap(home.tutorialView.getWidth(), home.tutorialView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    // a category's panel holds its own apps only, also after another category's panel was open
    @Test
    public void eachCategoryPanelHoldsOnlyItsOwnApps() throws Exception {
        for (String label : new String[]{"Alpha", "Beta", "Delta", "Mail", "Notes"}) {
            LauncherTestHost.installApp(context, "com.example." + label.toLowerCase(), label);
            // Every label also gets a game: Other and Games each hold five, so both tiles open
            // panels.
            install("com.example.game" + label.toLowerCase(), label + " Game", ApplicationInfo.CATEGORY_GAME, 0);
        }
        Home home = startHome();
        swipe(home, -200);
        idleFrames(1000);
        assertEquals(categories(home).get("Other"), openPanel(home, "Other"));
        // Other's panel is left first, so the Games panel must not keep any of Other's apps.
        tap(home.appLibrary.findViewById(R.id.tvCategoryName));
        idleFrames(1000);
        assertEquals(List.of("Alpha Game", "Beta Game", "Delta Game", "Mail Game", "Notes Game"), openPanel(home, "Games"));
    }

    private void assertMenuWithoutLaunch(View app) throws InterruptedException {
        // Dismissed first, so isShowing below reflects this long press only.
        AppItemPopup.dismissPopup();
        longPress(app);
        // a launch would run on a background thread
        Thread.sleep(300);
        assertTrue(AppItemPopup.popupWindow.isShowing());
        assertNull(shadowOf(context).getNextStartedActivity());
        AppItemPopup.dismissPopup();
    }

    // a dark mode chosen in the settings restyles the running Home: the App Library's header and the today view's Edit
    @Test
    public void darkModeChosenInTheSettingsRestylesTheRunningHome() throws Exception {
        Home home = startHome();
        BlurViewColor header = home.appLibrary.findViewById(R.id.bvHeader);
        assertFalse(header.darkMode);
        // A separate activity: Home keeps running and must take the change without a restart.
        SettingsDarkMode settings = Robolectric.buildActivity(SettingsDarkMode.class).setup().get();
        idleFrames(100);
        tap(settings.findViewById(R.id.llDark));
        idleFrames(100);
        assertTrue(header.darkMode);
        assertEquals(Color.WHITE, home.slideMenuNew.tvEdit.getCurrentTextColor());
    }

    // Order of the rules: app_category.db, then the default-app rules, then the app's own category, then system app
    @Test
    public void categoryRulesApplyInOrder() throws Exception {
        // A game category and a system flag, yet Social: the package rule comes before both.
        install("com.whatsapp", "WhatsApp", ApplicationInfo.CATEGORY_GAME, ApplicationInfo.FLAG_SYSTEM);
        // Its own category says audio, but handling image capture wins: Creativity.
        install("com.example.camera", "Camera", ApplicationInfo.CATEGORY_AUDIO, 0, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        // A system app with its own category: the category wins over the system rule.
        install("com.example.ledger", "Ledger", ApplicationInfo.CATEGORY_PRODUCTIVITY, ApplicationInfo.FLAG_SYSTEM);
        Home home = startHome();
        Map<String, List<String>> shown = categories(home);
        assertEquals(List.of("WhatsApp"), shown.get("Social"));
        assertEquals(List.of("Camera"), shown.get("Creativity"));
        assertEquals(List.of("Ledger"), shown.get("Productivity & Finance"));
    }

    // Suggestions: only apps launched from the launcher count, most launched first, four at most;
    // Recently added: the installed apps only
    @Test
    public void suggestionsCountLaunchesAndRecentlyAddedCountsInstalls() throws Exception {
        String[] labels = {"Alpha", "Beta", "Gamma", "Delta", "Omega", "Sigma"};
        for (String label : labels) {
            LauncherTestHost.installApp(context, "com.example." + label.toLowerCase(), label);
        }
        Home home = startHome();
        // App i is launched 5 - i times: Alpha 5, Beta 4, Gamma 3, Delta 2, Omega 1, so Omega is
        // the one cut by the limit of four.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j <= 4 - i; j++) {
                LauncherUtils.startApp(home, app("com.example." + labels[i].toLowerCase()));
            }
        }
        // opened from the search: not a launch
        for (int i = 0; i < 6; i++) {
            // Six records, more than Alpha's five launches: Sigma would lead if these counted.
            com.ralrefen.openlauncher.Application.getInstance().database.addRecentApp("com.example.sigma", "2");
        }
        installWithBroadcast(home, "com.example.newbie", "Newbie");
        swipe(home, -200);
        idleFrames(1000);
        Map<String, List<String>> shown = categories(home);
        assertEquals(List.of("Alpha", "Beta", "Gamma", "Delta"), shown.get("Suggestions"));
        // The six apps installed before Home started are not counted.
        assertEquals(List.of("Newbie"), shown.get("Recently Added"));
    }

    private void install(String pkg, String label, int category, int flags, IntentFilter... filters) {
        for (IntentFilter filter : filters) {
            // Only filters with the default category match the default-only lookups used for
            // implicit intents.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
        }
        LauncherTestHost.installApp(context, pkg, label, filters);
        // Changed after install on the package manager's own copy, so the launcher reads these
        // values.
        ApplicationInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo;
        info.category = category;
        // OR keeps the flags installApp already set.
        info.flags |= flags;
    }

    // an app installed while the launcher runs: the system's PACKAGE_ADDED broadcast
    private void installWithBroadcast(Home home, String pkg, String label) throws InterruptedException {
        LauncherTestHost.installApp(context, pkg, label);
        // Each package gets its own uid; for example, "com.example.newbie" (18 characters) gives
        // 10018.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null))
                .putExtra(Intent.EXTRA_UID, 10000 + pkg.length()));
        // the library reloads on a background thread
        awaitFrames(() -> categories(home).getOrDefault("Recently Added", List.of()).contains(label));
    }

    private App app(String pkg) {
        return AppManager.getInstance(context).findShowAppByPackage(pkg);
    }

    private static Home startHome() throws InterruptedException {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        LauncherTestHost.settle();
        idleFrames(500);
        return home;
    }

    // a tap on that category's tile: the labels in the panel it opens
    private static List<String> openPanel(Home home, String category) {
        RecyclerView list = home.appLibrary.findViewById(R.id.rcView);
        // Index in the map is the adapter position, since categories() reads the adapter in order.
        int position = new ArrayList<>(categories(home).keySet()).indexOf(category);
        list.scrollToPosition(position);
        idleFrames(100);
        // A tap on the folder, not on one of its icons, opens the panel.
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.categoryFolder));
        idleFrames(1000);
        List<String> panel = new ArrayList<>();
        for (View cell : ((CellContainerScroll) home.appLibrary.findViewById(R.id.ccScroll)).getAllCells()) {
            panel.add(((AppIconView) cell).getLabel());
        }
        return panel;
    }

    // the App Library's category tiles as shown: name -> app labels
    private static Map<String, List<String>> categories(Home home) {
        RecyclerView list = home.appLibrary.findViewById(R.id.rcView);
        // LinkedHashMap keeps the adapter's order, which the assertions compare.
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (AppCategory category : ((ALCategoryAdapter) list.getAdapter()).getCategories()) {
            List<String> apps = new ArrayList<>();
            for (App app : category.getApps()) apps.add(app.getLabel());
            out.put(category.getName(), apps);
        }
        return out;
    }
}
