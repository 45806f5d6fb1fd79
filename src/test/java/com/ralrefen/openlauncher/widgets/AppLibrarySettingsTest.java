package com.ralrefen.openlauncher.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsAL;
import com.ralrefen.openlauncher.activity.settings.SettingsALChild;
import com.ralrefen.openlauncher.activity.settings.SettingsALChildSelect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLibrarySettingsTest {

    @Before
    public void freshSingletons() throws Exception {
        // Every test starts from reset singletons, so state set in one test cannot leak into
        // another.
        LauncherTestHost.resetSingletons();
    }

    @Test
    public void categoriesTakeAppsReorderAndRenameInAppLibrary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestHost.installApp(context, "com.example.mail", "Mail");
        LauncherTestHost.installApp(context, "com.example.maps", "Maps");
        Home home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        LauncherTestHost.settle();
        // With both apps installed and none put in a category, the library shows only Other.
        assertEquals(Collections.singletonList("Other"), LauncherTestHost.labels(home.appLibrary.findViewById(R.id.rcView)));

        SettingsAL settings = Robolectric.buildActivity(SettingsAL.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = settings.findViewById(R.id.activity_settings_al_rcView);
        List<String> names = rowNames(rows);

        // Travel: "Add or remove apps", tick Maps, Done
        LauncherTestHost.tap(rows.getChildAt(names.indexOf("Travel")));
        // Robolectric does not start activities by itself, so the screen is built from the intent
        // the settings screen asked to start.
        SettingsALChild child = Robolectric.buildActivity(SettingsALChild.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        LauncherTestHost.settle();
        RecyclerView childApps = child.findViewById(R.id.activity_settings_al_child_rcView);
        // The last row of a category's list is the "Add or remove apps" entry, as the label check
        // in the second test shows.
        LauncherTestHost.tap(childApps.getChildAt(childApps.getChildCount() - 1));
        SettingsALChildSelect select = Robolectric.buildActivity(SettingsALChildSelect.class, shadowOf(child).getNextStartedActivity()).setup().get();
        LauncherTestHost.settle();
        RecyclerView selectApps = select.findViewById(R.id.activity_settings_al_child_select_rcView);
        LauncherTestHost.tap(selectApps.getChildAt(LauncherTestHost.labels(selectApps).indexOf("Maps")));
        LauncherTestHost.tap(select.findViewById(R.id.activity_settings_al_child_select_tvDone));
        LauncherTestHost.settle();
        // Travel appears once it holds an app and sits above Other.
        assertEquals(Arrays.asList("Travel", "Other"), LauncherTestHost.labels(home.appLibrary.findViewById(R.id.rcView)));

        // Other: dragged by its handle above Travel, then renamed
        int other = names.indexOf("Other");
        // rowsUp is the distance in rows between Other and Travel in the settings list.
        drag(rows, rows.getChildAt(other).findViewById(R.id.activity_settings_al_item_ivMove), other - names.indexOf("Travel"));
        List<String> moved = rowNames(rows);
        // After the drop, Other must sit directly above Travel.
        assertEquals(moved.indexOf("Travel") - 1, moved.indexOf("Other"));
        LauncherTestHost.tap(rows.getChildAt(moved.indexOf("Other")).findViewById(R.id.activity_settings_al_item_ivEdit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("Everything else");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.onBackPressed();
        LauncherTestHost.settle();

        // The rename replaced Other's name and the drag put it before Travel. Mail stays in that
        // category.
        assertEquals(Arrays.asList("Everything else", "Travel"), LauncherTestHost.labels(home.appLibrary.findViewById(R.id.rcView)));
        firstIcon(home.appLibrary, "Travel").performClick();
        // Maps is Travel's only app, so its first icon must start Maps.
        assertEquals("com.example.maps", nextStartedActivity().getComponent().getPackageName());
    }

    // Suggestions and Recently Added are filled by the launcher: their rows only explain that; an app removed from
    // a category goes to Other
    @Test
    public void fixedCategoriesOnlyHintAndRemovedAppsGoToOther() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestHost.installApp(context, "com.example.maps", "Maps");
        Home home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        LauncherTestHost.settle();
        SettingsAL settings = Robolectric.buildActivity(SettingsAL.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = settings.findViewById(R.id.activity_settings_al_rcView);
        List<String> names = rowNames(rows);

        LauncherTestHost.tap(rows.getChildAt(names.indexOf("Suggestions")));
        assertEquals(context.getString(R.string.app_library_suggestion_msg_settings), ShadowToast.getTextOfLatestToast());
        LauncherTestHost.tap(rows.getChildAt(names.indexOf("Recently Added")));
        assertEquals(context.getString(R.string.app_library_recent_add_msg_settings), ShadowToast.getTextOfLatestToast());
        // Neither hint row may open a category screen.
        assertNull(shadowOf(settings).getNextStartedActivity());

        LauncherTestHost.tap(rows.getChildAt(names.indexOf("Travel")));
        ActivityController<SettingsALChild> child = Robolectric.buildActivity(SettingsALChild.class, shadowOf(settings).getNextStartedActivity()).setup();
        LauncherTestHost.settle();
        RecyclerView childApps = child.get().findViewById(R.id.activity_settings_al_child_rcView);
        LauncherTestHost.tap(childApps.getChildAt(childApps.getChildCount() - 1));
        SettingsALChildSelect select = Robolectric.buildActivity(SettingsALChildSelect.class, shadowOf(child.get()).getNextStartedActivity()).setup().get();
        LauncherTestHost.settle();
        RecyclerView selectApps = select.findViewById(R.id.activity_settings_al_child_select_rcView);
        LauncherTestHost.tap(selectApps.getChildAt(LauncherTestHost.labels(selectApps).indexOf("Maps")));
        LauncherTestHost.tap(select.findViewById(R.id.activity_settings_al_child_select_tvDone));
        // back in Travel, which now lists Maps; tapping it takes it out
        child.pause().resume();
        LauncherTestHost.settle();
        assertEquals(Arrays.asList("Maps", context.getString(R.string.al_settings_child_add_remove)), LauncherTestHost.labels(childApps));
        LauncherTestHost.tap(childApps.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(context.getString(R.string.al_settings_child_add_remove)), LauncherTestHost.labels(childApps));
        child.get().onBackPressed();
        LauncherTestHost.settle();
        // With Maps taken out, Travel is empty and drops out of the library, leaving only Other.
        assertEquals(Collections.singletonList("Other"), LauncherTestHost.labels(home.appLibrary.findViewById(R.id.rcView)));
    }

    /** The names the category rows show, without the word of each row's edit button. */
    private static List<String> rowNames(RecyclerView rows) {
        return LauncherTestHost.labels(rows, RuntimeEnvironment.getApplication().getString(R.string.home_search_popup_edit));
    }

    // apps are started from a background thread
    private static Intent nextStartedActivity() throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about two seconds), then returns null, which makes
        // the caller's getComponent() throw.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            // Running the main looper each round lets any work posted to it go through before the
            // next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return null;
    }

    // the first app icon of the App Library folder shown above the given name
    private static View firstIcon(View view, String name) {
        // getText() gives a CharSequence, so contentEquals matches styled text too. The folder is
        // looked up beside the label, and its first ImageView with a drawable is used, which skips
        // empty icon slots.
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            ViewGroup folder = ((View) view.getParent()).findViewById(R.id.categoryFolder);
            for (int i = 0; i < folder.getChildCount(); i++) {
                if (folder.getChildAt(i) instanceof ImageView && ((ImageView) folder.getChildAt(i)).getDrawable() != null) return folder.getChildAt(i);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstIcon(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // a finger on the row's handle, moved up by the given number of rows, then lifted
    private static void drag(RecyclerView list, View handle, int rowsUp) {
        View row = (View) handle.getParent();
        // Touch points are in the list's coordinates, so the handle's offset in its row is added
        // to the row's offset in the list. This aims at the handle's centre and needs the handle
        // to sit directly in the row.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move lifts the finger a quarter row, and two extra quarters carry it past the
        // target row's middle. For rowsUp 1 that is 6 moves, ending 1.5 row heights above the
        // start.
        int steps = rowsUp * 4 + 2;
        for (int i = 1; i <= steps; i++) {
            // The negative offset moves up the screen: move 4 of 6 is one full row height above
            // the touch-down point.
            float dy = -row.getHeight() * i / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + dy, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The finger lifts where the last move left it, one 16 ms step after that move.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 16 + 16, MotionEvent.ACTION_UP, x, y - row.getHeight() * steps / 4f, 0));
        // Advancing the main looper a full second lets delayed work queued by the release run
        // before rows are read again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the frame a phone draws after the drop: the list's drag helper lets go of the row only when the list is drawn
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
