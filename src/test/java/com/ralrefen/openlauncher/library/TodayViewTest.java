package com.ralrefen.openlauncher.library;

import static com.ralrefen.openlauncher.LauncherTestHost.awaitFrames;
import static com.ralrefen.openlauncher.LauncherTestHost.idleFrames;
import static com.ralrefen.openlauncher.LauncherTestHost.swipe;
import static com.ralrefen.openlauncher.LauncherTestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.adapter.HomeContacts;
import com.ralrefen.openlauncher.model.ContactItem;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.SMChild;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather22Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.LauncherUtils;

/** The today view, its search and Home's own search panel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TodayViewTest.WidgetService.class, TodayViewTest.WidgetHost.class})
public class TodayViewTest {
    private Application context;

    @Before
    public void setUp() throws Exception {
        // First in setUp: the settings written below and by each test then go to the instances
        // this test reads.
        LauncherTestHost.resetSingletons();
        // a frame only when the clock reaches it, so endless animations (edit-mode jiggle) can't keep the looper busy
        ShadowChoreographer.setPaused(true);
        context = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().clearTutorial("tutorial_id_app_library");
        // Mail and Notes are present in every test; the search and suggestion tests rely on them.
        LauncherTestHost.installApp(context, "com.example.mail", "Mail");
        LauncherTestHost.installApp(context, "com.example.notes", "Notes");
    }

    @Test
    public void swipeRightOpensTodayViewLongPressAndEditEnterEditMode() throws Exception {
        Home home = startHome();
        // A positive distance swipes right, into the today view.
        swipe(home, 200);
        idleFrames(1000);
        assertEquals(0f, home.slideMenuNew.getTranslationX(), 0f);

        // a finger held on the today view: its own long press (twice the system's timeout), not the desktop's
        View root = home.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN);
        idleFrames(700);
        // Held past the desktop's long press, but not yet the today view's: edit mode is still
        // off.
        assertFalse(home.editMode);
        idleFrames(400);
        // the tap rule reads the wall clock
        Thread.sleep(150);
        touch(root, MotionEvent.ACTION_UP);
        // Edit mode starts on the lift, not while the finger is still held.
        assertTrue(home.editMode);
        // a short tap leaves edit mode, Edit enters it again
        touch(root, MotionEvent.ACTION_DOWN);
        // Down and up at the same moment count as a short tap.
        touch(root, MotionEvent.ACTION_UP);
        assertFalse(home.editMode);
        tap(home.slideMenuNew.tvEdit);
        assertTrue(home.editMode);
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_rung_lac_btDone).getVisibility());
    }

    @Test
    public void searchListsAppsByRecentUseAndContactsAndStartsItsIntents() throws Exception {
        // The fake contacts answer under the real contacts authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Without this permission the search shows no contacts.
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS);
        LauncherTestHost.installApp(context, "com.example.annals", "Annals");
        LauncherTestHost.installApp(context, "com.example.annotate", "Annotate");
        // Each intent the search can start gets a handler.
        installHandler("com.example.phone", Intent.ACTION_DIAL, "tel");
        installHandler("com.example.sms", Intent.ACTION_VIEW, "sms");
        installHandler("com.example.browser", Intent.ACTION_WEB_SEARCH, null);
        installHandler("com.android.vending", Intent.ACTION_VIEW, "market");
        installHandler("com.google.android.apps.maps", Intent.ACTION_VIEW, "geo");
        Home home = startHome();
        // Annotate launched once: it ranks ahead of Annals, although Annals sorts first by name.
        LauncherUtils.startApp(home, AppManager.getInstance(context).findShowAppByPackage("com.example.annotate"));
        swipe(home, 200);
        idleFrames(1000);
        shadowOf(context).clearNextStartedActivities();

        EditText search = home.slideMenuNew.findViewById(R.id.view_sm_new_actionbar_center_etSearch);
        search.requestFocus();
        search.setText("ANN");
        RecyclerView apps = home.slideMenuNew.findViewById(R.id.view_slide_menu_apps_rc);
        RecyclerView contacts = home.slideMenuNew.findViewById(R.id.view_slide_menu_contacts_content_search_rc);
        // Contacts arrive last, so the wait is on them; the app hits are in by then.
        awaitFrames(() -> contacts.getAdapter().getItemCount() > 0);
        idleFrames(500);
        assertEquals(List.of("Annotate", "Annals"), LauncherTestHost.labels(apps));
        // Joann matches inside her name; Annie Dunn has no number, so she is not listed.
        assertEquals(List.of("Ann Lee", "Joann Fox"), names(contacts));
        tap(contacts.getChildAt(0).findViewById(R.id.home_search_contacts_item_ivCall));
        // Intent has no equals of its own, so compare the URI forms, which hold both action and
        // data.
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555-0101")).toUri(0), nextStarted().toUri(0));
        tap(contacts.getChildAt(0).findViewById(R.id.home_search_contacts_item_ivSms));
        // The message uses the same contact's number.
        assertEquals(Uri.parse("sms:555-0101"), nextStarted().getData());
        tap(home.slideMenuNew.findViewById(R.id.view_slide_menu_search_ext_rlWeb));
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        // The query is passed as typed, with its case.
        assertEquals("ANN", web.getStringExtra("query"));
        tap(home.slideMenuNew.findViewById(R.id.view_slide_menu_search_ext_rlStore));
        assertEquals(Uri.parse("market://search?q=ANN"), nextStarted().getData());
        tap(home.slideMenuNew.findViewById(R.id.view_slide_menu_search_ext_rlMap));
        assertEquals(Uri.parse("geo:0,0?q=ANN"), nextStarted().getData());

        // an empty query puts the suggestions back in place of the hits
        search.setText("");
        TextView appsTitle = home.slideMenuNew.findViewById(R.id.view_slide_menu_apps_title_tv);
        awaitFrames(() -> appsTitle.getText().toString().equals(context.getString(R.string.home_search_applications_suggest)));
        assertEquals(View.GONE, home.slideMenuNew.findViewById(R.id.view_slide_menu_search_ext).getVisibility());
        // With the query empty, the list goes back to starred contacts, and Joann Fox is not
        // starred.
        assertFalse(names(contacts).contains("Joann Fox"));
    }

    // the search ignores case, accents and spaces, and lists eight apps at most
    @Test
    public void searchIgnoresCaseAccentsAndSpacesAndListsEightAtMost() throws Exception {
        LauncherTestHost.installApp(context, "com.example.cafe", "Café Crème");
        // Nine tools: one more than the limit of eight.
        for (int i = 1; i <= 9; i++) {
            LauncherTestHost.installApp(context, "com.example.tool" + i, "Tool " + i);
        }
        Home home = startHome();
        swipe(home, 200);
        idleFrames(1000);
        EditText search = home.slideMenuNew.findViewById(R.id.view_sm_new_actionbar_center_etSearch);
        RecyclerView apps = home.slideMenuNew.findViewById(R.id.view_slide_menu_apps_rc);
        search.requestFocus();
        search.setText("CAFE cr");
        awaitFrames(() -> LauncherTestHost.labels(apps).equals(List.of("Café Crème")));
        search.setText("tool");
        // The collapsed list shows four; the tap below expands it.
        awaitFrames(() -> apps.getAdapter().getItemCount() == 4);
        idleFrames(500);
        tap(home.slideMenuNew.findViewById(R.id.view_slide_applications));
        idleFrames(500);
        // Tool 9 is dropped: eight at most, in name order.
        assertEquals(List.of("Tool 1", "Tool 2", "Tool 3", "Tool 4", "Tool 5", "Tool 6", "Tool 7", "Tool 8"), LauncherTestHost.labels(apps));
    }

    @Test
    public void suggestionsShowRecentlyUsedAppsAndStarredContacts() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Home home = startHome();
        // Notes is launched twice and Mail once, so Notes leads.
        for (String pkg : new String[]{"com.example.notes", "com.example.mail", "com.example.notes"}) {
            LauncherUtils.startApp(home, AppManager.getInstance(context).findShowAppByPackage(pkg));
        }
        swipe(home, 200);
        idleFrames(1000);
        // the suggestions show in the search panel, opened by a tap on the closed search bar
        tap(home.slideMenuNew.findViewById(R.id.view_sm_actionbar_tmp));
        RecyclerView contacts = home.slideMenuNew.findViewById(R.id.view_slide_menu_contacts_content_search_rc);
        awaitFrames(() -> contacts.getAdapter().getItemCount() > 0);
        idleFrames(500);
        RecyclerView apps = home.slideMenuNew.findViewById(R.id.view_slide_menu_apps_rc);
        // Only the first two are pinned; other apps may follow them.
        assertEquals(List.of("Notes", "Mail"), LauncherTestHost.labels(apps).subList(0, 2));
        // Starred and with a number: Annie Dunn is starred but has none, and Joann Fox is not
        // starred.
        assertEquals(List.of("Ann Lee", "Bob Stone"), names(contacts));
    }

    @Test
    public void todayViewAddsDefaultWidgetsAndKeepsADraggedWidgetAfterRestart() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // Binding goes through without a permission dialog, so the default widgets can be added.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        for (Class<?> provider : new Class<?>[]{Photo11Provider.class, Battery11Provider.class, Weather22Provider.class}) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(context, provider);
            info.providerInfo = context.getPackageManager().getReceiverInfo(info.provider, 0);
            shadowOf(widgets).addInstalledProvider(info);
        }
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        LauncherTestHost.settle();
        idleFrames(500);
        SMChild today = controller.get().slideMenuNew.getSmChild();
        // First start: photo and battery share the top row and weather sits below them.
        assertEquals(List.of("Photo11Provider@0,0", "Battery11Provider@2,0", "Weather22Provider@0,2"), widgetsOf(today));

        // in edit mode the weather widget is held until it lifts, then dragged over the photo widget and dropped there
        // (the drag events go to the today view's drop target, as the system sends them)
        Home home = controller.get();
        swipe(home, 200);
        idleFrames(1000);
        tap(home.slideMenuNew.tvEdit);
        View weather = today.getChildAt(2);
        int[] at = new int[2];
        // Touch events to the decor view use window coordinates.
        weather.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                at[0] + weather.getWidth() / 2f, at[1] + weather.getHeight() / 2f, 0));
        // Held until the widget lifts.
        idleFrames(600);
        View photo = today.getChildAt(0);
        // Drag events dispatched to today use its own coordinates, hence getLeft and getTop.
        float x = photo.getLeft() + photo.getWidth() / 2f, y = photo.getTop() + photo.getHeight() / 2f;
        // The full sequence a system drag delivers, from start to end.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            today.dispatchDragEvent(drag(action, x, y));
        }
        // Destroyed, so the restart reads the stored layout instead of views still in memory.
        controller.pause().stop().destroy();

        Home restarted = startHome();
        // The dropped weather widget takes the top; photo and battery move below it and stay side
        // by side.
        assertEquals(List.of("Weather22Provider@0,0", "Photo11Provider@0,4", "Battery11Provider@2,4"), widgetsOf(restarted.slideMenuNew.getSmChild()));

        // a fourth widget, added as the widget picker adds it: Edit, now at the foot of the list, is not under the FAQ banner
        restarted.bindWidget(widgets.getInstalledProviders().stream()
                .filter(info -> info.provider.getClassName().equals(Weather22Provider.class.getName())).findFirst().get(), true);
        swipe(restarted, 200);
        idleFrames(1000);
        // The FAQ banner is showing, yet the Edit tap below still reaches Edit.
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.view_smn_faq).getVisibility());
        tap(restarted.slideMenuNew.tvEdit);
        assertTrue(restarted.editMode);
    }

    @Test
    public void homeSearchPanelListsMatchesAndSearchesTheWeb() throws Exception {
        // The web search opens an https link, so it needs an https handler.
        installHandler("com.example.browser", Intent.ACTION_VIEW, "https");
        Home home = startHome();
        openHomeSearch(home);
        ((EditText) home.findViewById(R.id.activity_home_search_actionbar_et)).setText("not");
        idleFrames(500);
        assertEquals(List.of("Notes"), LauncherTestHost.labels(home.findViewById(R.id.activity_home_search_rc)));
        tap(home.findViewById(R.id.activity_home_search_ext_web));
        // The query is passed as typed.
        assertEquals(Uri.parse("https://www.google.com/search?q=not"), nextStarted().getData());
    }

    // Home's search panel does what the today view's search does: it asks for the contacts, lists those with a number
    // while the contacts search is on, names the first hit, opens it on Done, and its Google icon opens Google
    @Test
    public void homeSearchPanelAsksForContactsListsThemAndOpensTheFirstHitOnDone() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        installHandler("com.example.browser", Intent.ACTION_VIEW, "https");
        Home home = startHome();
        openHomeSearch(home);
        View ask = home.findViewById(R.id.activity_home_search_permission_contact);
        assertEquals(View.VISIBLE, ask.getVisibility());
        tap(ask);
        // Only the contacts permission is requested.
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric records the request but sends no answer, so the result is handed to Home
        // directly.
        home.onRequestPermissionsResult(1256, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, ask.getVisibility());
        shadowOf(context).clearNextStartedActivities();

        EditText search = home.findViewById(R.id.activity_home_search_actionbar_et);
        RecyclerView contacts = home.findViewById(R.id.activity_home_search_rcContacts);
        search.setText("ann");
        awaitFrames(() -> contacts.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Ann Lee", "Joann Fox"), names(contacts));
        assertEquals(View.VISIBLE, contacts.getVisibility());
        // Contacts search turned off while the panel is open: the next query hides the list.
        AppSettings.getInstance().setEnableSearchContacts(false);
        search.setText("jo");
        idleFrames(500);
        assertEquals(View.GONE, contacts.getVisibility());

        search.setText("no");
        // After "no", the first hit "Notes" completes the text: the remaining "tes" plus " - Open
        // ".
        assertEquals("tes - Open ", ((TextView) home.findViewById(R.id.activity_home_search_actionbar_etExt)).getText().toString());
        // Done opens the hit named above.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitFrames(() -> shadowOf(context).peekNextStartedActivity() != null);
        assertEquals("com.example.notes", nextStarted().getComponent().getPackageName());
        tap(home.findViewById(R.id.activity_home_search_actionbar_ivGoogle));
        assertEquals(Uri.parse("https://www.google.com/"), nextStarted().getData());
    }

    /** The host's contacts: a starred one, two others matching "ann", one without a number. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is id, name, number (null means none), starred.
         */
        private static final Object[][] PEOPLE = {{1, "Ann Lee", "555-0101", 1}, {2, "Joann Fox", "555-0102", 0},
                {3, "Annie Dunn", null, 1}, {4, "Bob Stone", "555-0104", 1}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Two kinds of query: phone numbers for one contact, or the contact list.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = phones ? new MatrixCursor(new String[]{"contact_id", "data1"})
                    : new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number", "starred"});
            for (Object[] person : PEOPLE) {
                // Phone rows exist only for contacts with a number; args[0] is the contact id.
                if (phones && person[2] != null && person[0].toString().equals(args[0])) {
                    cursor.addRow(new Object[]{person[0], person[2]});
                } else if (!phones && (selection == null || person[3].toString().equals(args[0]))) {
                    cursor.addRow(new Object[]{person[0], person[1], person[2] == null ? 0 : 1, person[3]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The host's widget service. On a device every AppWidgetManager is a handle on the one system service; Robolectric
     * 4.18 keeps a separate state per context (robolectric/robolectric PR #9267, open), so Home's manager and the
     * application's (SMChild, the providers) would not see each other's widgets: here they all ask the application's.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        private WidgetService service() {
            return Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        }

        @Implementation
        protected List<AppWidgetProviderInfo> getInstalledProviders() {
            // The application's own shadow answers itself; every other one passes the call on,
            // which also stops the recursion.
            return service() == this ? super.getInstalledProviders() : service().getInstalledProviders();
        }

        @Implementation
        protected boolean bindAppWidgetIdIfAllowed(int appWidgetId, ComponentName provider) {
            return service() == this ? super.bindAppWidgetIdIfAllowed(appWidgetId, provider) : service().bindAppWidgetIdIfAllowed(appWidgetId, provider);
        }

        @Implementation
        protected AppWidgetProviderInfo getAppWidgetInfo(int appWidgetId) {
            return service() == this ? super.getAppWidgetInfo(appWidgetId) : service().getAppWidgetInfo(appWidgetId);
        }

        @Implementation
        protected int[] getAppWidgetIds(ComponentName provider) {
            return service() == this ? super.getAppWidgetIds(provider) : service().getAppWidgetIds(provider);
        }

        @Implementation
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            if (service() == this) super.updateAppWidget(appWidgetId, views);
            else service().updateAppWidget(appWidgetId, views);
        }
    }

    /** The system hands out a new id for each widget; Robolectric's host returns one fixed id. */
    @Implements(AppWidgetHost.class)
    public static class WidgetHost extends ShadowAppWidgetHost {
        /**
         * Static, so ids stay distinct across hosts and across Home's restart; it is never reset,
         * so ids keep growing from test to test.
         */
        private static int lastId;

        @Implementation
        protected int allocateAppWidgetId() {
            return ++lastId;
        }
    }

    private void installHandler(String pkg, String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // No scheme: the filter matches on the action alone.
        if (scheme != null) filter.addDataScheme(scheme);
        // The label is the package name.
        LauncherTestHost.installApp(context, pkg, pkg, filter);
    }

    private Intent nextStarted() {
        return shadowOf(context).getNextStartedActivity();
    }

    private static List<String> names(RecyclerView contacts) {
        List<String> out = new ArrayList<>();
        for (ContactItem contact : ((HomeContacts) contacts.getAdapter()).getContacts()) out.add(contact.getName());
        return out;
    }

    // the widgets of the today view: provider class @ cell, row by row
    private static List<String> widgetsOf(SMChild today) {
        List<Item> items = new ArrayList<>();
        for (View cell : today.getAllCells()) items.add((Item) cell.getTag());
        // Sorted by row, then column, so the result does not depend on child order.
        items.sort(java.util.Comparator.comparingInt((Item item) -> item.getY()).thenComparingInt(Item::getX));
        List<String> out = new ArrayList<>();
        for (Item item : items) {
            // The item's intValue is its widget id.
            ComponentName provider = AppWidgetManager.getInstance(today.getContext()).getAppWidgetInfo(item.intValue).provider;
            // For example, ".widgets.receiver.Photo11Provider" at x 0, y 0 gives
            // "Photo11Provider@0,0".
            out.add(provider.getShortClassName().substring(provider.getShortClassName().lastIndexOf('.') + 1) + "@" + item.getX() + "," + item.getY());
        }
        return out;
    }

    private static DragEvent drag(int action, float x, float y) {
        return DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y)
                .setLocalState(new app.settings.DragPayload(app.settings.DragPayload.LaunchType.WIDGET)).build();
    }

    private static Home startHome() throws InterruptedException {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        LauncherTestHost.settle();
        idleFrames(500);
        return home;
    }

    // a swipe down on the desktop opens Home's search panel
    private static void openHomeSearch(Home home) {
        View root = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Starts a third of the way down and moves 60, then 150 pixels within 40 ms.
        float x = root.getWidth() / 2f, y = root.getHeight() / 3f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 60, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + 150, 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_search).getVisibility());
        idleFrames(100);
    }

    // An up event must carry the down event's time, so it is kept between calls.
    private static long downTime;

    // a finger put down or lifted in the middle of the screen
    private static void touch(View root, int action) {
        long t = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = t;
        root.dispatchTouchEvent(MotionEvent.obtain(downTime, t, action, root.getWidth() / 2f, root.getHeight() / 2f, 0));
    }
}
