package com.ralrefen.openlauncher.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.model.LocationWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.LauncherDbHelper;
import app.settings.AppSettings;
import app.settings.AppUpdateReceiver;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    // the settings singleton outlives a test in Robolectric's shared sandbox: each start begins without it
    @Before
    public void forgetSettings() {
        // Cleared before the lazy start, so the Application's start builds the settings afresh.
        AppSettings.instance = null;
    }

    // the bundled database is copied on first run and kept after; rows by screen shape; receivers registered
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startCopiesDatabaseOnceSetsRowsAndRegistersReceivers() throws Exception {
        // This first call is what runs the Application's start.
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertEquals(12, app.database.getEnabledControlCenterItems().size());
        assertFalse(app.database.getCategoryIds().isEmpty());

        // a user change survives the next start: the copy is not made again
        ArrayList<ControlCenterItem> active = app.database.getEnabledControlCenterItems();
        // A status of 0 disables one tile, so the next start must see 11 of the 12.
        active.get(0).setStatus(0);
        app.database.updateControlCenterItems(active);
        // A second helper on the same files stands for the next start.
        LauncherDbHelper next = new LauncherDbHelper(app);
        next.initializeDatabase();
        next.openDatabase();
        assertEquals(11, next.getEnabledControlCenterItems().size());

        // 640/360 is under 2: five rows
        assertEquals(5, AppSettings.getInstance().getPreferenceInt(R.string.pref_key__desktop_rows, -1));

        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof AppUpdateReceiver
                        && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)));
    }

    // an older stored version copies the bundled database again, keeping the tiles' order and the locations only
    @Test
    public void olderVersionCopiesTheDatabaseAgainKeepingTilesAndLocations() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ArrayList<ControlCenterItem> tiles = app.database.getEnabledControlCenterItems();
        Collections.reverse(tiles);
        app.database.updateControlCenterItems(tiles);
        app.database.addLocationWeather(new LocationWeather("2", "Paris", "48.85", "2.35", "Paris, France"));
        // This recent-app row shows what a recopy does not keep: its count of 1 drops to 0.
        app.database.addRecentApp("com.example.mail", "2");
        assertEquals(1, app.database.getPackageUsageCount("com.example.mail"));
        // Version 19 is below the 20 written after the copy, so the next start copies the database
        // again.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("version_nor", 19).commit();

        LauncherDbHelper next = new LauncherDbHelper(app);
        next.initializeDatabase();
        next.openDatabase();
        assertEquals(ids(tiles), ids(next.getEnabledControlCenterItems()));
        assertEquals("Paris", next.getLocation("2").getName());
        assertEquals(0, next.getPackageUsageCount("com.example.mail"));
        assertEquals(20, app.getSharedPreferences(app.getPackageName(), 0).getInt("version_nor", 0));
    }

    private static List<Integer> ids(List<ControlCenterItem> tiles) {
        List<Integer> ids = new ArrayList<>();
        for (ControlCenterItem tile : tiles) ids.add(tile.getId());
        return ids;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void tallScreenGetsSixRows() {
        // Called only to trigger the lazy start: 780/360 is about 2.17, which is 2 or more, so six
        // rows.
        RuntimeEnvironment.getApplication();
        assertEquals(6, AppSettings.getInstance().getPreferenceInt(R.string.pref_key__desktop_rows, -1));
    }
}
