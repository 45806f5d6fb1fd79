package com.ralrefen.openlauncher.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsAppDefault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.AppSettings;
import app.settings.DefaultAppList;

@RunWith(RobolectricTestRunner.class)
public class DefaultAppsTest {

    @Before
    public void freshSingletons() throws Exception {
        LauncherTestHost.resetSingletons();
    }

    @Test
    public void chosenPhoneAppIsStoredAndGoesOnTheDock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both phone apps declare the dial filter, so both are offered. Chrome is installed
        // without it.
        LauncherTestHost.installApp(context, "com.example.phone", "Phone", dial());
        LauncherTestHost.installApp(context, "com.example.dialer", "Dialer Plus", dial());
        LauncherTestHost.installApp(context, "com.android.chrome", "Chrome");

        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LauncherTestHost.tap(hub.findViewById(R.id.activity_settings_app_default));
        SettingsAppDefault settings = Robolectric.buildActivity(SettingsAppDefault.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ViewGroup slots = settings.findViewById(R.id.activity_settings_app_default_llContent);
        // slot 9: phone
        LauncherTestHost.tap(slots.getChildAt(8));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) labels.add(choices.getAdapter().getItem(i).toString());
        // not the first one, which is what the launcher takes when nothing is chosen
        String chosen = labels.get(1);
        String other = labels.get(0);
        // The order of the choices is not fixed, so the expected package follows whichever label
        // came second.
        String chosenPackage = chosen.equals("Phone") ? "com.example.phone" : "com.example.dialer";
        shadowOf(choices).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(chosenPackage, AppSettings.getInstance().getAppDefault(9));
        // The slot row shows its title and then the chosen app's label.
        assertEquals(Arrays.asList("Phone", chosen), LauncherTestHost.labels(slots.getChildAt(8)));
        // Index 1 of the default app list must hold the phone choice.
        assertEquals(chosenPackage, DefaultAppList.packageNames.get(1));

        Home home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        LauncherTestHost.settle();
        List<String> dock = LauncherTestHost.labels(home.dockNew);
        // The dock must carry the chosen dialer and not the one left unchosen.
        assertTrue(dock.contains(chosen));
        assertFalse(dock.contains(other));
    }

    /**
     * A DIAL action with the default category and the tel scheme is what the phone slot's choices
     * are built from in this test.
     */
    private static IntentFilter dial() {
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        return dial;
    }
}
