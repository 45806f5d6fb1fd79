/*
 * Keeps the launcher's layout in one SQLite database reached through a lazily built singleton,
 * with every public read and write synchronized on it. Items are written by saveItem, which
 * updates a row by id and inserts it when no row matched. They are read back through query, which
 * rebuilds folders from their child rows and drops apps whose stored state is Gone. Per-app
 * visibility and locks sit in their own tables keyed by the flattened component, so they outlive
 * the item rows; clearItems empties all three tables.
 */
package app.settings;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.List;

// The store of the desktop, dock, folder and slide-menu items, of the apps' hidden / removed-from-home states and of the app locks.
// Kept in its own SQLite file: items (one row per item, folder children point to their folder by parent),
// app_state (per app component, a DefaultAppList.AppIconState other than Visible) and app_lock (locked app components).
public class ItemManager {
    private static final String DB_NAME = "items.db";
    private static final String ITEMS = "items";
    private static final String APP_STATE = "app_state";
    private static final String APP_LOCK = "app_lock";
    private static ItemManager instance;
    /**
     * Opened once in the constructor and kept open for the life of the singleton.
     */
    private final SQLiteDatabase db;

    private static class ItemDbHelper extends SQLiteOpenHelper {
        ItemDbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // parent defaults to -1, the value every top-level query filters on; saveItem always
            // supplies id from the item itself.
            db.execSQL("CREATE TABLE " + ITEMS + " (id INTEGER PRIMARY KEY, type INTEGER, label TEXT, x INTEGER, y INTEGER,"
                    + " span_x INTEGER, span_y INTEGER, page INTEGER, position INTEGER, state INTEGER, intent TEXT,"
                    + " package TEXT, component TEXT, int_value INTEGER, string_value TEXT, parent INTEGER DEFAULT -1)");
            db.execSQL("CREATE TABLE " + APP_STATE + " (component TEXT PRIMARY KEY, state INTEGER)");
            db.execSQL("CREATE TABLE " + APP_LOCK + " (component TEXT PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private ItemManager(Context context) {
        db = new ItemDbHelper(context).getWritableDatabase();
    }

    public static synchronized ItemManager getInstance() {
        if (instance == null) {
            // Uses the Application context, so the database is not tied to any activity.
            instance = new ItemManager(Application.getInstance());
        }
        return instance;
    }

    /**
     * Key for app_state and the items' component column: the flattened component when the intent
     * has one, else its package, else an empty string, which is also what a null intent gets.
     */
    private static String componentOf(Intent intent) {
        if (intent == null) return "";
        if (intent.getComponent() != null) return intent.getComponent().flattenToString();
        return intent.getPackage() != null ? intent.getPackage() : "";
    }

    private static String[] idArg(Item item) {
        return new String[]{String.valueOf(item.getId())};
    }

    /**
     * Writes the type and position enums as ordinals, so reordering Item.Type or LaunchLocation
     * would change the meaning of stored rows; parent is left out here and set by the callers.
     */
    private static ContentValues toValues(Item item) {
        ContentValues values = new ContentValues();
        values.put("type", item.getType().ordinal());
        values.put("label", item.getLabel());
        values.put("x", item.getX());
        values.put("y", item.getY());
        values.put("span_x", item.getSpanX());
        values.put("span_y", item.getSpanY());
        values.put("page", item.getPage());
        values.put("position", item.getItemPosition().ordinal());
        values.put("state", item.getState());
        values.put("intent", LauncherUtils.intentToUri(item.getIntent()));
        values.put("package", item.getPackageName());
        values.put("component", componentOf(item.getIntent()));
        values.put("int_value", item.intValue);
        values.put("string_value", item.stringValue);
        return values;
    }

    /**
     * Reverses toValues; parent and the component column are not read back, and a null or empty
     * intent URI gives a null intent.
     */
    private static Item fromCursor(Cursor c) {
        Item item = new Item();
        item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        item.setType(Item.Type.values()[c.getInt(c.getColumnIndexOrThrow("type"))]);
        item.setLabel(c.getString(c.getColumnIndexOrThrow("label")));
        item.setX(c.getInt(c.getColumnIndexOrThrow("x")));
        item.setY(c.getInt(c.getColumnIndexOrThrow("y")));
        item.setSpanX(c.getInt(c.getColumnIndexOrThrow("span_x")));
        item.setSpanY(c.getInt(c.getColumnIndexOrThrow("span_y")));
        item.setPage(c.getInt(c.getColumnIndexOrThrow("page")));
        item.setItemPosition(DefaultAppList.LaunchLocation.values()[c.getInt(c.getColumnIndexOrThrow("position"))]);
        item.setState(c.getInt(c.getColumnIndexOrThrow("state")));
        String uri = c.getString(c.getColumnIndexOrThrow("intent"));
        item.setIntent(uri == null || uri.isEmpty() ? null : LauncherUtils.parseIntentUri(uri));
        item.intValue = c.getInt(c.getColumnIndexOrThrow("int_value"));
        item.stringValue = c.getString(c.getColumnIndexOrThrow("string_value"));
        return item;
    }

    // rows as items (folders with their children), leaving out the apps the user hid
    private List<Item> query(String where, String[] args) {
        List<Item> items = new ArrayList<>();
        // Ordered by page, then row, then column, so each page's list comes out in reading order.
        try (Cursor c = db.query(ITEMS, null, where, args, null, null, "page, y, x")) {
            while (c.moveToNext()) {
                Item item = fromCursor(c);
                // Only APP items are filtered: the lookup hits app_state once per row, and a
                // hidden app vanishes from folders as well as from pages.
                if (item.getType() == Item.Type.APP && getAppState(item.getIntent()) == DefaultAppList.AppIconState.Gone.ordinal()) {
                    continue;
                }
                items.add(item);
            }
        }
        // Children are fetched after the cursor is closed, recursing once per folder level through
        // parent = folder id.
        for (Item item : items) {
            if (item.getType() == Item.Type.GROUP) {
                item.getGroupItems().addAll(query("parent = ?", idArg(item)));
            }
        }
        return items;
    }

    // insert or update; a folder also stores which items it holds, an item outside a folder has no parent
    public synchronized void saveItem(Item item) {
        ContentValues values = toValues(item);
        // An item saved with position Folder keeps whatever parent its row already has; any other
        // position detaches it.
        if (item.getItemPosition() != DefaultAppList.LaunchLocation.Folder) {
            values.put("parent", -1);
        }
        // Update first: a zero row count means the id is new, so the id is added and the row
        // inserted.
        if (db.update(ITEMS, values, "id = ?", idArg(item)) == 0) {
            values.put("id", item.getId());
            db.insert(ITEMS, null, values);
        }
        if (item.getType() == Item.Type.GROUP) {
            // Detaching every current child before rewriting the list means an item taken out of
            // the folder stays stored as a top-level row with parent -1 instead of pointing at the
            // folder.
            ContentValues left = new ContentValues();
            left.put("parent", -1);
            db.update(ITEMS, left, "parent = ?", idArg(item));
            for (Item child : item.getGroupItems()) {
                ContentValues childValues = toValues(child);
                childValues.put("parent", item.getId());
                if (db.update(ITEMS, childValues, "id = ?", idArg(child)) == 0) {
                    childValues.put("id", child.getId());
                    db.insert(ITEMS, null, childValues);
                }
            }
        }
    }

    // stores the item on that page of that place; unless keepPosition, at the first cell free there
    public synchronized void saveItem(Item item, int page, DefaultAppList.LaunchLocation position, boolean keepPosition) {
        item.setPage(page);
        item.setItemPosition(position);
        if (!keepPosition) {
            // When no cell fits, the item keeps its old x and y.
            Point p = findFreeCell(page, position, item.getSpanX(), item.getSpanY());
            if (p != null) {
                item.setX(p.x);
                item.setY(p.y);
            }
        }
        saveItem(item);
    }

    /**
     * Marks the cells covered by top-level items on that page and place, clipping spans to the
     * grid, then scans row by row, left to right, for the first spanX by spanY block with nothing
     * taken. Example: 4 columns and an item at (0,0) spanning 2 by 1; a 1 by 1 request tries (0,0)
     * and (1,0), both taken, and returns (2,0). null when no such block exists.
     */
    private Point findFreeCell(int page, DefaultAppList.LaunchLocation position, int spanX, int spanY) {
        boolean dock = position == DefaultAppList.LaunchLocation.Dock;
        int columns = dock ? AppSettings.getInstance().getDockSize() : AppSettings.getInstance().getDesktopColumns();
        // The dock is a single row as wide as the dock size setting.
        int rows = dock ? 1 : AppSettings.getInstance().getDesktopRows();
        boolean[][] taken = new boolean[columns][rows];
        for (Item item : query("parent = -1 AND position = ? AND page = ?", new String[]{String.valueOf(position.ordinal()), String.valueOf(page)})) {
            for (int x = Math.max(0, item.getX()); x < Math.min(columns, item.getX() + item.getSpanX()); x++) {
                for (int y = Math.max(0, item.getY()); y < Math.min(rows, item.getY() + item.getSpanY()); y++) {
                    taken[x][y] = true;
                }
            }
        }
        // The y + spanY <= rows and x + spanX <= columns bounds keep every probed cell inside the
        // array.
        for (int y = 0; y + spanY <= rows; y++) {
            for (int x = 0; x + spanX <= columns; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY && free; j++) {
                        free = !taken[i][j];
                    }
                }
                if (free) return new Point(x, y);
            }
        }
        return null;
    }

    public void addItem(Item item) {
        saveItem(item);
    }

    public void updateItem(Item item) {
        saveItem(item);
    }

    // the int of the only caller (0, after a folder rename) changes nothing in the row
    public void updateItem(Item item, int flags) {
        saveItem(item);
    }

    // withChildren: a folder's items go too
    public synchronized void deleteItem(Item item, boolean withChildren) {
        // Without withChildren a folder's children keep their parent id and stop appearing in
        // top-level queries.
        db.delete(ITEMS, "id = ?", idArg(item));
        if (withChildren && item.getType() == Item.Type.GROUP) {
            db.delete(ITEMS, "parent = ?", idArg(item));
        }
    }

    public void removeItem(Item item, boolean withChildren) {
        deleteItem(item, withChildren);
    }

    /**
     * Also drops the hidden, removed and locked app records, not just the layout.
     */
    public synchronized void clearItems() {
        db.delete(ITEMS, null, null);
        db.delete(APP_STATE, null, null);
        db.delete(APP_LOCK, null, null);
    }

    // the items of the dock (true) or of the desktop (false), one list per page (at least one)
    public synchronized ArrayList<ArrayList<Item>> getItemsByPage(boolean dock) {
        DefaultAppList.LaunchLocation position = dock ? DefaultAppList.LaunchLocation.Dock : DefaultAppList.LaunchLocation.Desktop;
        ArrayList<ArrayList<Item>> pages = new ArrayList<>();
        // Page 0 always exists, so an empty desktop or dock yields one empty page.
        pages.add(new ArrayList<>());
        for (Item item : query("parent = -1 AND position = ?", new String[]{String.valueOf(position.ordinal())})) {
            // A negative page is filed under page 0; with items only on pages 0 and 2, an empty
            // list is left for page 1.
            int page = Math.max(0, item.getPage());
            while (pages.size() <= page) {
                pages.add(new ArrayList<>());
            }
            pages.get(page).add(item);
        }
        return pages;
    }

    public ArrayList<ArrayList<Item>> loadItems(boolean dock) {
        return getItemsByPage(dock);
    }

    public ArrayList<ArrayList<Item>> getDesktopItems(boolean dock) {
        return getItemsByPage(dock);
    }

    public synchronized List<Item> getSmChildItems(boolean visibleOnly) {
        List<Item> items = query("parent = -1 AND position = ?", new String[]{String.valueOf(DefaultAppList.LaunchLocation.SlideMenu.ordinal())});
        if (visibleOnly) {
            // This filters on the item row's own state column, not on app_state.
            items.removeIf(item -> item.getState() != DefaultAppList.AppIconState.Visible.ordinal());
        }
        return items;
    }

    // the stored app item of that component (desktop, dock or folder), null when the app is on none of them
    public synchronized Item getItem(Intent intent) {
        // Unlike query, this does not skip hidden apps; with several rows for one component, the
        // limit of 1 returns whichever row SQLite yields first.
        try (Cursor c = db.query(ITEMS, null, "type = ? AND component = ?",
                new String[]{String.valueOf(Item.Type.APP.ordinal()), componentOf(intent)}, null, null, null, "1")) {
            return c.moveToFirst() ? fromCursor(c) : null;
        }
    }

    // the AppIconState ordinal of an app: Visible unless hidden (Gone) or removed from home (Delete)
    public synchronized int getAppState(Intent intent) {
        try (Cursor c = db.query(APP_STATE, new String[]{"state"}, "component = ?", new String[]{componentOf(intent)}, null, null, null)) {
            // No row means Visible, because setItemState deletes the row instead of storing
            // Visible.
            return c.moveToFirst() ? c.getInt(0) : DefaultAppList.AppIconState.Visible.ordinal();
        }
    }

    public int getAppIconState(Item item) {
        return getAppState(item.getIntent());
    }

    public synchronized void setItemState(Item item, DefaultAppList.AppIconState state) {
        if (state == DefaultAppList.AppIconState.Visible) {
            db.delete(APP_STATE, "component = ?", new String[]{componentOf(item.getIntent())});
        } else {
            ContentValues values = new ContentValues();
            values.put("component", componentOf(item.getIntent()));
            values.put("state", state.ordinal());
            // REPLACE on the component primary key overwrites an earlier state, so each app has at
            // most one row.
            db.insertWithOnConflict(APP_STATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // Delete: the item leaves home (its row goes), Gone: the app is hidden, Visible: back to normal
    public synchronized void setItemVisibility(Item item, DefaultAppList.AppIconState state) {
        setItemState(item, state);
        if (state == DefaultAppList.AppIconState.Delete) {
            // Only the row with this item's id goes; other items of the same app stay.
            deleteItem(item, false);
        }
    }

    // back to the default (Visible); withItems: the app's stored items go too
    public synchronized void removeItemState(Item item, boolean withItems) {
        String component = componentOf(item.getIntent());
        db.delete(APP_STATE, "component = ?", new String[]{component});
        if (withItems) {
            // Removes every APP row with this component, inside folders too.
            db.delete(ITEMS, "type = ? AND component = ?", new String[]{String.valueOf(Item.Type.APP.ordinal()), component});
        }
    }

    // the package's items at that place, including those inside its folders
    public synchronized void removeItemsByPackage(String packageName, DefaultAppList.LaunchLocation position) {
        String location = String.valueOf(position.ordinal());
        // Children of folders sit at position Folder, so the subquery catches them through the
        // position of their folder: the package's rows placed directly at that place, or inside a
        // folder placed there.
        db.delete(ITEMS, "package = ? AND (position = ? OR parent IN (SELECT id FROM " + ITEMS + " WHERE position = ?))",
                new String[]{packageName, location, location});
    }

    private static String lockKey(String packageName, String className) {
        // Same flattened form that componentOf uses for intents carrying a component.
        return new ComponentName(packageName, className).flattenToString();
    }

    public synchronized boolean isAppLocked(String packageName, String className) {
        return DatabaseUtils.queryNumEntries(db, APP_LOCK, "component = ?", new String[]{lockKey(packageName, className)}) > 0;
    }

    public synchronized void setAppLock(String packageName, String className, int locked) {
        // Only 1 locks; any other value unlocks, and repeating either call leaves the same single
        // row or none.
        if (locked == 1) {
            ContentValues values = new ContentValues();
            values.put("component", lockKey(packageName, className));
            db.insertWithOnConflict(APP_LOCK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            db.delete(APP_LOCK, "component = ?", new String[]{lockKey(packageName, className)});
        }
    }

    public synchronized int getAppLockCount() {
        // One row per locked component.
        return (int) DatabaseUtils.queryNumEntries(db, APP_LOCK);
    }
}
