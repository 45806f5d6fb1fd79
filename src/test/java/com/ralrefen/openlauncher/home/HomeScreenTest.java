package com.ralrefen.openlauncher.home;

import static com.ralrefen.openlauncher.LauncherTestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WidgetChoose;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.DesktopPage;
import com.ralrefen.openlauncher.widget.ItemView;
import com.ralrefen.openlauncher.widget.WidgetContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import app.settings.AppItemPopup;
import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.DragDataReader;
import app.settings.DragPayload;
import app.settings.ItemManager;

/** The home screen: pages and dock, launching, app changes and shortcuts sent by other apps. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Context context;

    @Before
    public void freshState() throws Exception {
        LauncherTestHost.resetSingletons();
        context = Application.getInstance();
        LauncherTestHost.installApp(context, "com.example.mail", "Mail");
        LauncherTestHost.installApp(context, "com.example.maps", "Maps");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        LauncherTestHost.installApp(context, "com.example.phone", "Phone", dial);
    }

    // the apps are on the pages, the default apps on the dock; a tap starts the app, a locked app asks for the pass first
    @Test
    public void pagesAndDockShowTheAppsATapLaunchesALockedAppAsksForItsPass() throws Exception {
        Home home = startHome().get();
        List<String> desktop = LauncherTestHost.labels(home.desktop);
        assertTrue(desktop.toString(), desktop.contains("Mail") && desktop.contains("Maps"));
        assertEquals("[Phone]", LauncherTestHost.labels(home.dockNew).toString());

        tap(itemView(home.desktop, "Mail"));
        Intent started = nextStarted(home);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"), started.getComponent());

        AppSettings.getInstance().setStyleAppLock(0);
        ItemManager.getInstance().setAppLock("com.example.maps", "com.example.maps.MainActivity", 1);
        tap(itemView(home.desktop, "Maps"));
        started = nextStarted(home);
        assertEquals(AppLockPassActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.maps", started.getStringExtra("packageName"));
    }

    // the long-press menu leads to edit mode, where the icon is dragged to a cell of a new page; it is still there after a restart
    @Test
    public void editModeMovesAnIconToAnotherPageAndTheMoveIsKept() throws Exception {
        ActivityController<Home> controller = startHome();
        Home home = controller.get();
        longPress(itemView(home.desktop, "Mail"));
        clickMenuRow("Edit Home Screen");
        assertTrue(home.editMode);

        longPress(itemView(home.desktop, "Mail"));
        Item mail = DragDataReader.dragItem;
        assertEquals("Mail", mail.getLabel());
        drag(home, DragEvent.ACTION_DRAG_STARTED, 0, 0);
        int[] desktopAt = new int[2];
        home.desktop.getLocationInWindow(desktopAt);
        drag(home, DragEvent.ACTION_DRAG_LOCATION, desktopAt[0] + home.desktop.getWidth() - 1, desktopAt[1] + 100);
        assertEquals(1, home.desktop.getCurrentItem());
        float[] cell = cellCentre(home.desktop.getCurrentPage(), 2, 3);
        drag(home, DragEvent.ACTION_DROP, cell[0], cell[1]);
        drag(home, DragEvent.ACTION_DRAG_ENDED, 0, 0);

        Home again = restart(controller).get();
        assertEquals(2, again.desktop.getPages().size());
        ItemView moved = itemView(again.desktop.getPages().get(1), "Mail");
        assertEquals(2, moved.getItem().getX());
        assertEquals(3, moved.getItem().getY());

        // a finger drawn along the page dots turns to the page under it; held there, it enters edit mode
        View dots = again.desktopIndicator;
        float[] at = centre(dots);
        View root = again.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] - dots.getWidth() / 4f, at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + dots.getWidth() / 4f, at[1], 0));
        assertEquals(1, again.desktop.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(again.editMode);
    }

    // a finger held on the view until its long press, then lifted
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    // the platform's drag events, as the window hands them to Home (x, y in window coordinates)
    static void drag(Home home, int action, float x, float y) {
        DragEvent event = DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y)
                .setLocalState(new DragPayload(DragPayload.LaunchType.APP)).setResult(action == DragEvent.ACTION_DRAG_ENDED).build();
        home.getWindow().getDecorView().dispatchDragEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        frame(home);
    }

    // the host draws no frames by itself: the screen is drawn as the display would, which ends the pages' scrolling
    static void frame(Home home) {
        View decor = home.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) decor.draw(new Canvas(screen));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    static float[] cellCentre(DesktopPage page, int x, int y) {
        int[] at = new int[2];
        page.getLocationInWindow(at);
        return new float[]{at[0] + page.getPaddingLeft() + (x + 0.5f) * page.cellWidth, at[1] + page.getPaddingTop() + (y + 0.5f) * page.cellHeight};
    }

    // a finger held on the view past its long press and the menu, until the icon comes loose to be dragged
    static void pickUp(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 1700));
    }

    static void clickMenuRow(String label) {
        assertNotNull("no item menu", AppItemPopup.popupWindow);
        View row = findText(AppItemPopup.popupWindow.getContentView(), label);
        assertNotNull(label + " not in " + LauncherTestHost.labels(AppItemPopup.popupWindow.getContentView()), row);
        tap((View) row.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    // an app dropped on another makes a folder of both; it is renamed, opens, and unpacks when one app is dragged out
    @Test
    public void aFolderIsMadeRenamedOpenedAndUnpackedWhenOneAppIsLeft() throws Exception {
        ActivityController<Home> controller = startHome();
        Home home = controller.get();
        ItemView mapsView = itemView(home.desktop, "Maps");
        pickUp(mapsView);
        drag(home, DragEvent.ACTION_DRAG_STARTED, 0, 0);
        ItemView mailView = itemView(home.desktop, "Mail");
        float[] mail = centre(mailView);
        drag(home, DragEvent.ACTION_DRAG_LOCATION, mail[0], mail[1]);
        drag(home, DragEvent.ACTION_DROP, mail[0], mail[1]);
        drag(home, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        ItemView folder = folderView(home.desktop);
        assertEquals(2, folder.getItem().getGroupItems().size());
        Point folderCell = new Point(folder.getItem().getX(), folder.getItem().getY());
        assertNull(itemView(home.desktop, "Maps"));
        // the views taken off the page stop jiggling: a removed child with a running animation stays drawn
        assertNull(mapsView.getAnimation());
        assertNull(mailView.getAnimation());

        tap(home.findViewById(R.id.activity_home_rung_lac_btDone));
        longPress(folder);
        clickMenuRow("Rename");
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(rename.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Work");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller = restart(controller);
        home = controller.get();
        assertEquals("Work", folderView(home.desktop).getItem().getLabel());

        tap(folderView(home.desktop));
        LauncherTestHost.settle();
        assertEquals(View.VISIBLE, home.groupPopup.getVisibility());
        List<String> shown = LauncherTestHost.labels(home.groupPopup);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Work", "Mail", "Maps")));

        ItemView packed = folderView(home.desktop);
        pickUp(itemView(home.groupPopup, "Maps"));
        drag(home, DragEvent.ACTION_DRAG_STARTED, 0, 0);
        // up out of the folder's panel, to the top of the screen
        drag(home, DragEvent.ACTION_DRAG_LOCATION, 100, 10);
        assertEquals(View.GONE, home.groupPopup.getVisibility());
        float[] free = cellCentre(home.desktop.getCurrentPage(), 1, 2);
        drag(home, DragEvent.ACTION_DRAG_LOCATION, free[0], free[1]);
        drag(home, DragEvent.ACTION_DROP, free[0], free[1]);
        drag(home, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        // the last app takes the folder's cell
        assertNull(folderView(home.desktop));
        assertNull(packed.getAnimation());
        Item left = itemView(home.desktop, "Mail").getItem();
        assertEquals(folderCell, new Point(left.getX(), left.getY()));
        Item maps = itemView(home.desktop, "Maps").getItem();
        assertEquals(new Point(1, 2), new Point(maps.getX(), maps.getY()));
        Home again = restart(controller).get();
        assertNull(folderView(again.desktop));
        assertNotNull(itemView(again.desktop, "Mail"));
        assertNotNull(itemView(again.desktop, "Maps"));
    }

    // a widget chosen in the picker is bound, placed on a free cell of the page, kept, and removed from its menu
    @Test
    public void aWidgetChosenInThePickerIsBoundPlacedAndRemoved() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo clock = installTrafficWidget();
        ActivityController<Home> controller = startHome();
        Home home = controller.get();
        longPress(itemView(home.desktop, "Mail"));
        clickMenuRow("Edit Home Screen");
        tap(home.findViewById(R.id.activity_home_widget_tvAdd));
        ActivityController<WidgetChoose> pickerController = Robolectric.buildActivity(WidgetChoose.class, shadowOf(home).getNextStartedActivity()).setup();
        LauncherTestHost.settle();
        tap(((View) findText(pickerController.get().findViewById(R.id.activity_widget_choose_rcView), "Maps").getParent()));
        // the phone turned with the sheet open: the sheet opened again still shows the widget's name
        WidgetChoose picker = pickerController.recreate().get();
        LauncherTestHost.settle();
        tap(((View) findText(picker.findViewById(R.id.activity_widget_choose_rcView), "Maps").getParent()));
        assertNotNull(findText(picker.findViewById(R.id.activity_widget_choose_vp), "Traffic"));
        tap(picker.findViewById(R.id.activity_widget_choose_apply_content_tvApply));
        LauncherTestHost.settle();

        WidgetContainer placed = widgetView(home.desktop);
        Item item = (Item) placed.getTag();
        assertEquals(clock.provider, widgets.getAppWidgetInfo(item.intValue).provider);
        DesktopPage page = home.desktop.getCurrentPage();
        DesktopPage.CellLayoutParams cell = (DesktopPage.CellLayoutParams) placed.getLayoutParams();
        assertTrue(page.isOccupied(new Point(cell.x, cell.y), cell.xSpan, cell.ySpan));
        for (View other : page.getAllCells()) {
            DesktopPage.CellLayoutParams o = (DesktopPage.CellLayoutParams) other.getLayoutParams();
            assertTrue(other == placed || o.x >= cell.x + cell.xSpan || o.x + o.xSpan <= cell.x || o.y >= cell.y + cell.ySpan || o.y + o.ySpan <= cell.y);
        }

        controller = restart(controller);
        home = controller.get();
        longPress(widgetView(home.desktop));
        clickMenuRow("Remove \"Widget\"");
        assertNull(widgetView(home.desktop));
        assertEquals(0, Home.appWidgetHost.getAppWidgetIds().length);
        assertNull(widgetView(restart(controller).get().desktop));
    }

    // Resize on a widget's menu picks its columns and rows, each up to the grid's edge; the new span is kept after a restart
    @Test
    public void resizeOnAWidgetsMenuPicksItsColumnsAndRowsAndKeepsThem() throws Exception {
        AppWidgetProviderInfo traffic = installTrafficWidget();
        ActivityController<Home> controller = startHome();
        Home home = controller.get();
        home.bindWidget(traffic, false);
        WidgetContainer placed = widgetView(home.desktop);
        DesktopPage.CellLayoutParams cell = (DesktopPage.CellLayoutParams) placed.getLayoutParams();
        DesktopPage page = home.desktop.getCurrentPage();
        longPress(placed);
        clickMenuRow("Resize");
        // the columns' picker over the rows' one
        List<Dialog> pickers = ShadowDialog.getShownDialogs();
        NumberPicker columns = pickers.get(pickers.size() - 1).findViewById(R.id.tool_dialog_number_picker_numberPicker);
        NumberPicker rows = pickers.get(pickers.size() - 2).findViewById(R.id.tool_dialog_number_picker_numberPicker);
        assertEquals(page.columnCount - cell.x, columns.getMaxValue());
        assertEquals(page.rowCount - cell.y, rows.getMaxValue());
        columns.setValue(columns.getMaxValue());
        tap(pickers.get(pickers.size() - 1).findViewById(R.id.tool_dialog_number_picker_tvOk));
        rows.setValue(2);
        tap(pickers.get(pickers.size() - 2).findViewById(R.id.tool_dialog_number_picker_tvOk));
        cell = (DesktopPage.CellLayoutParams) placed.getLayoutParams();
        assertEquals(page.columnCount - cell.x, cell.xSpan);
        assertEquals(2, cell.ySpan);
        assertTrue(page.isOccupied(new Point(cell.x, cell.y + 1), 1, 1));

        DesktopPage.CellLayoutParams kept = (DesktopPage.CellLayoutParams) widgetView(restart(controller).get().desktop).getLayoutParams();
        assertEquals(List.of(cell.x, cell.y, cell.xSpan, 2), List.of(kept.x, kept.y, kept.xSpan, kept.ySpan));
    }

    // the rows' picker offers only the rows that fit with the columns just chosen (Mail one cell right of and below the widget)
    @Test
    public void resizeOffersTheRowsThatFitWithTheColumnsChosen() throws Exception {
        AppWidgetProviderInfo traffic = installTrafficWidget();
        Home home = startHome().get();
        home.bindWidget(traffic, false);
        WidgetContainer placed = widgetView(home.desktop);
        DesktopPage.CellLayoutParams cell = (DesktopPage.CellLayoutParams) placed.getLayoutParams();
        Item mail = itemView(home.desktop, "Mail").getItem();
        home.desktop.removeItem(mail);
        mail.setX(cell.x + 1);
        mail.setY(cell.y + 1);
        assertTrue(home.desktop.addItemToPage(mail, home.desktop.getCurrentItem()));
        longPress(placed);
        clickMenuRow("Resize");
        List<Dialog> pickers = ShadowDialog.getShownDialogs();
        NumberPicker columns = pickers.get(pickers.size() - 1).findViewById(R.id.tool_dialog_number_picker_numberPicker);
        NumberPicker rows = pickers.get(pickers.size() - 2).findViewById(R.id.tool_dialog_number_picker_numberPicker);
        columns.setValue(2);
        tap(pickers.get(pickers.size() - 1).findViewById(R.id.tool_dialog_number_picker_tvOk));
        assertEquals(1, rows.getMaxValue());
    }

    // a widget of the Maps app, as the host lists it
    private AppWidgetProviderInfo installTrafficWidget() throws Exception {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.maps", "com.example.maps.TrafficWidget");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = clock.provider.getPackageName();
        clock.providerInfo.name = clock.provider.getClassName();
        clock.providerInfo.nonLocalizedLabel = "Traffic";
        clock.providerInfo.applicationInfo = context.getPackageManager().getApplicationInfo("com.example.maps", 0);
        clock.minWidth = 100;
        clock.minHeight = 50;
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        shadowOf(widgets).addInstalledProvider(clock);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        return clock;
    }

    // an installed package appears on the desktop; removed packages leave desktop, dock and folders (a folder left with one app unpacks)
    @Test
    public void anAddedPackageAppearsRemovedOnesLeaveDesktopDockAndFolders() throws Exception {
        Item folder = Item.newGroupItem();
        folder.setLabel("Travel");
        folder.setX(3);
        folder.setY(2);
        for (String[] pkg : new String[][]{{"com.example.mail", "Mail"}, {"com.example.maps", "Maps"}}) {
            Item app = new Item();
            app.setType(Item.Type.APP);
            app.setLabel(pkg[1]);
            app.setIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg[0], pkg[0] + ".MainActivity"));
            app.setItemPosition(DefaultAppList.LaunchLocation.Folder);
            app.setState(DefaultAppList.AppIconState.InFolder.ordinal());
            folder.getGroupItems().add(app);
        }
        ItemManager.getInstance().saveItem(folder);
        ActivityController<Home> controller = startHome();
        Home home = controller.get();
        LauncherTestHost.installApp(context, "com.example.notes", "Notes");
        context.sendBroadcast(packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes"));
        LauncherTestHost.settle();
        assertNotNull(itemView(home.desktop, "Notes"));

        for (String pkg : new String[]{"com.example.notes", "com.example.phone", "com.example.maps"}) {
            shadowOf(context.getPackageManager()).deletePackage(pkg);
            context.sendBroadcast(packageBroadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, pkg));
        }
        LauncherTestHost.settle();
        for (Home shown : new Home[]{home, restart(controller).get()}) {
            assertNull(itemView(shown.desktop, "Notes"));
            assertNull(folderView(shown.desktop));
            assertEquals(new Point(3, 2), new Point(itemView(shown.desktop, "Mail").getItem().getX(), itemView(shown.desktop, "Mail").getItem().getY()));
            assertEquals("[]", LauncherTestHost.labels(shown.dockNew).toString());
        }
    }

    // another app's INSTALL_SHORTCUT puts its shortcut on the desktop, and it stays there
    @Test
    public void anInstallShortcutBroadcastPutsTheShortcutOnTheDesktop() throws Exception {
        ActivityController<Home> controller = startHome();
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/inbox")).setPackage("com.example.mail");
        context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        LauncherTestHost.settle();
        ItemView view = itemView(controller.get().desktop, "Inbox");
        assertEquals(Item.Type.SHORTCUT, view.getItem().getType());
        assertEquals(shortcut.getData(), view.getItem().getIntent().getData());
        assertNotNull(view.getIcon());

        Home again = restart(controller).get();
        assertNotNull(itemView(again.desktop, "Inbox"));
    }

    // as the system sends it: the package's uid comes with it
    static Intent packageBroadcast(String action, String pkg) {
        return new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_UID, 10123);
    }

    // the menu's Delete App asks: Delete requests the uninstall, Remove takes the icon off home, Hide App hides the app; both stay so
    @Test
    public void theItemMenuRequestsTheUninstallRemovesFromHomeAndHides() throws Exception {
        ActivityController<Home> controller = startHome();
        Home home = controller.get();
        longPress(itemView(home.desktop, "Mail"));
        clickMenuRow("Delete App");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete));
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.mail", uninstall.getDataString());

        longPress(itemView(home.desktop, "Mail"));
        clickMenuRow("Delete App");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvRemove));
        assertNull(itemView(home.desktop, "Mail"));

        longPress(itemView(home.desktop, "Maps"));
        clickMenuRow("Hide App");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherTestHost.settle();
        assertNull(itemView(home.desktop, "Maps"));

        Home again = restart(controller).get();
        assertNull(itemView(again.desktop, "Mail"));
        assertNull(itemView(again.desktop, "Maps"));
        // removed from home, still an app; hidden, no longer listed
        List<String> shown = new ArrayList<>();
        for (App app : AppManager.getInstance(context).getShowApps()) shown.add(app.getLabel());
        assertTrue(shown.contains("Mail"));
        assertFalse(shown.contains("Maps"));
    }

    // the app's shortcuts head its long-press menu; a tap on one starts it through LauncherApps
    @Test
    @Config(shadows = StartingLauncherApps.class)
    public void anAppsShortcutsAreInItsMenuAndATapStartsOne() throws Exception {
        Context mail = context.createPackageContext("com.example.mail", 0);
        ShortcutInfo compose = new ShortcutInfo.Builder(mail, "compose").setShortLabel("Compose")
                .setActivity(new ComponentName("com.example.mail", "com.example.mail.MainActivity"))
                .setIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))).build();
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        shadowOf(launcherApps).addDynamicShortcut(compose);
        Home home = startHome().get();
        longPress(itemView(home.desktop, "Mail"));
        clickMenuRow("Compose");
        assertEquals("compose", StartingLauncherApps.started.getId());
        assertEquals("com.example.mail", StartingLauncherApps.started.getPackage());
        assertNull(AppItemPopup.popupWindow);
    }

    /** Robolectric's LauncherApps refuses startShortcut; here it records which shortcut the launcher started. */
    @Implements(LauncherApps.class)
    public static class StartingLauncherApps extends ShadowLauncherApps {
        static ShortcutInfo started;

        @Implementation
        @Override
        protected void startShortcut(ShortcutInfo shortcut, Rect sourceBounds, Bundle startActivityOptions) {
            started = shortcut;
        }
    }

    static ActivityController<Home> startHome() throws Exception {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        LauncherTestHost.settle();
        return controller;
    }

    static ActivityController<Home> restart(ActivityController<Home> controller) throws Exception {
        controller.pause().stop().destroy();
        return startHome();
    }

    // the first view under root that matches
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Predicate<View> match) {
        if (match.test(root)) return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return (T) found;
        }
        return null;
    }

    static ItemView itemView(View root, String label) {
        return find(root, v -> v instanceof ItemView && label.equals(((ItemView) v).getItem().getLabel()));
    }

    static ItemView folderView(View root) {
        return find(root, v -> v instanceof ItemView && ((ItemView) v).getItem().getType() == Item.Type.GROUP);
    }

    static WidgetContainer widgetView(View root) {
        return find(root, v -> v instanceof WidgetContainer);
    }

    static View findText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    // the launch runs on a worker thread
    static Intent nextStarted(Home home) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(home).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(20);
        }
        return null;
    }

    // singletons of the app outlive one test's Application: a test starts from none
}
