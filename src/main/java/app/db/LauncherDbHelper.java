/*
 * Manages the launcher's main SQLite file, copied from bundled assets, which holds category order,
 * control center items, saved weather locations and a log of app launches. The constructor
 * compares a shared-preferences counter with 20 to flag a recopy. initializeDatabase copies the
 * asset; on an upgrade it first reads the user's enabled control center items and locations and
 * writes them back into the fresh copy. openDatabase sets the one handle every method uses. The
 * usage queries rank logged packages by count or time, and the app-list methods resolve those
 * packages through AppManager.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.launcher.launcher2022.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import app.util.Logger;

import com.ralrefen.openlauncher.model.AppCategory;

import app.settings.AppManager;

public class LauncherDbHelper extends SQLiteOpenHelper {
  private final Context context;
  /**
   * Category column names; the queries build their SQL by concatenating these strings.
   */
  private String categoryIdColumn = "categoryId";
  private String categoryNameColumn = "name";
  private String categoryPositionColumn = "position";
  private String categoryRowIdColumn = "id";
  private String categoryTable = "category";
  /**
   * The control center readers below fetch columns by index (0, 2 and 3 as ints, 1 as text), so
   * they depend on the column order of the bundled table.
   */
  private String controlCenterIdColumn = "id";
  private String controlCenterNameColumn = "name";
  private String controlCenterPositionColumn = "position";
  private String controlCenterStatusColumn = "status";
  private String controlCenterTable = "control_center";
  private SQLiteDatabase database;
  private String databasePath = "";
  /**
   * The location readers likewise take columns 0 to 4 by index, so the table's column order
   * matters.
   */
  private String locationAddressColumn = "address";
  private String locationIdColumn = "id";
  private String locationLatitudeColumn = "latitude";
  private String locationLongitudeColumn = "longitude";
  private String locationNameColumn = "name";
  private String locationTable = "location";
  private SharedPreferences preferences;
  /**
   * Each launch-log row stores a package, a millisecond time and a status string. Status 0 is
   * written by addRecentAppWithDefaultStatus, 1 is filtered by getRecentAddApps, and 2 is counted
   * by getPackageUsageCount.
   */
  private String recentAppTable = "recent_app";
  private String recentIdColumn = "id";
  private String recentPackageColumn = "packagename";
  private String recentStatusColumn = "status";
  private String recentTimeColumn = "time";
  private String slideMenuIdColumn = "id";
  private String slideMenuPositionColumn = "position";
  private String slideMenuStatusColumn = "status";
  private String slideMenuTable = "slide_menu";
  private String temporaryTable = "tmp";
  /**
   * Set in the constructor when the stored counter is below 20. It selects the branch in
   * initializeDatabase that carries user data over.
   */
  private boolean upgradeNeeded;

  public LauncherDbHelper(Context context) {
    super(context, "vmblauncher.db", null, 11);
    this.databasePath = context.getDatabasePath("vmblauncher.db").getParent() + "/";
    this.context = context;
    this.preferences = context.getSharedPreferences(context.getPackageName(), 0);
    // An older stored version means the bundled database has to be copied again
    if (this.preferences.getInt("version_nor", 0) < 20) {
      this.upgradeNeeded = true;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("version_nor", 20);
      // commit writes synchronously, so later helpers read 20 and skip the recopy.
      editor.commit();
    }
  }

  /**
   * Any failure to open, including a missing file, yields false. A successful probe is closed at
   * once.
   */
  private boolean canOpenDatabase() {
    SQLiteDatabase checkDb = null;
    try {
      checkDb =
          SQLiteDatabase.openDatabase(
              this.databasePath + "vmblauncher.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    } catch (Exception ignored) {
    }
    if (checkDb != null) {
      checkDb.close();
    }
    return checkDb != null;
  }

  /**
   * Overwrites the database file with the asset in 1 KB chunks, after creating the directory if
   * needed. Errors are only logged, with no toast.
   */
  private void copyDatabaseFromAssets() {
    try {
      InputStream assetStream = this.context.getAssets().open("vmblauncher.db");
      String outputPath = this.databasePath + "vmblauncher.db";
      File dbFolder = new File(databasePath);
      if (!dbFolder.exists()) {
        dbFolder.mkdirs();
      }
      OutputStream outputStream = new FileOutputStream(outputPath);
      byte[] buffer = new byte[1024];
      while (true) {
        int length = assetStream.read(buffer);
        if (length <= 0) {
          outputStream.flush();
          outputStream.close();
          assetStream.close();
          return;
        }
        outputStream.write(buffer, 0, length);
      }
    } catch (Exception e) {
      Logger.logException("copy db", e);
    }
  }

  /**
   * Empty because the tables arrive in the copied asset.
   */
  public void onCreate(SQLiteDatabase database) {}

  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

  public void openDatabase() {
    try {
      this.database =
          SQLiteDatabase.openDatabase(
              this.databasePath + "vmblauncher.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    } catch (SQLException e) {
      Logger.logException("open db", e);
    }
  }

  /**
   * Clears the whole launch log, since an empty where clause deletes every row, then renames and
   * reorders the twelve category rows. List order sets the position: id 101 gets 0, id 100 gets 1,
   * and so on down to id 9 at 11. Errors from the rename step are dropped silently.
   */
  public void populateDefaultCategories() {
    try {
      if (this.database != null) {
        this.database.delete(this.recentAppTable, "", null);
      }
    } catch (Exception e) {
      Logger.logException("delete data sql", e);
    }
    try {
      ArrayList arrayList = new ArrayList();
      arrayList.add(new AppCategory(101, this.context.getString(R.string.app_library_suggestion)));
      arrayList.add(new AppCategory(100, this.context.getString(R.string.app_library_recent_add)));
      arrayList.add(new AppCategory(4, this.context.getString(R.string.app_library_social)));
      arrayList.add(
          new AppCategory(8, this.context.getString(R.string.app_library_utilities_title)));
      arrayList.add(new AppCategory(3, this.context.getString(R.string.app_library_creati)));
      arrayList.add(new AppCategory(7, this.context.getString(R.string.app_library_produc)));
      arrayList.add(new AppCategory(2, this.context.getString(R.string.app_library_enter)));
      arrayList.add(new AppCategory(6, this.context.getString(R.string.app_library_travel)));
      arrayList.add(new AppCategory(5, this.context.getString(R.string.app_library_infor)));
      arrayList.add(new AppCategory(1, this.context.getString(R.string.app_library_music)));
      arrayList.add(new AppCategory(0, this.context.getString(R.string.app_library_games)));
      arrayList.add(new AppCategory(9, this.context.getString(R.string.app_library_other_title)));
      updateCategories(arrayList);
    } catch (Exception e2) {
    }
  }

  /**
   * Only updates existing rows matched by category id, writing the name and a position equal to
   * the list index. Ids with no row are not inserted. Errors are not caught here, and a null
   * handle skips every write.
   */
  public void updateCategories(ArrayList<AppCategory> list) {
    for (int index = 0; index < list.size(); index++) {
      AppCategory appCategory = (AppCategory) list.get(index);
      ContentValues values = new ContentValues();
      values.put(this.categoryNameColumn, appCategory.getName());
      values.put(this.categoryPositionColumn, index);
      if (this.database != null) {
        this.database.update(
            this.categoryTable,
            values,
            this.categoryIdColumn + "=" + appCategory.getCategoryId(),
            null);
      }
    }
  }

  /**
   * Writes name, status and position for each item, matched by id. Position comes from indexOf,
   * which returns the first equal element, so equal duplicates would share one position. Rows not
   * in the list keep their stored values.
   */
  public void updateControlCenterItems(ArrayList<ControlCenterItem> list) {
    Iterator it = list.iterator();
    while (it.hasNext()) {
      ControlCenterItem controlCenterItem = (ControlCenterItem) it.next();
      ContentValues values = new ContentValues();
      values.put(this.controlCenterNameColumn, controlCenterItem.getName());
      values.put(this.controlCenterPositionColumn, list.indexOf(controlCenterItem));
      values.put(this.controlCenterStatusColumn, controlCenterItem.getStatus());
      if (this.database != null) {
        this.database.update(
            this.controlCenterTable,
            values,
            this.controlCenterIdColumn + "=" + controlCenterItem.getId(),
            null);
      }
    }
  }

  /**
   * Empties the location table, then upserts each entry, so afterwards the table holds the given
   * list. The delete is outside any try block, so its errors reach the caller.
   */
  public void replaceLocationWeather(ArrayList<LocationWeather> way) {
    if (this.database != null) {
      this.database.delete(this.locationTable, "", null);
    }
    Iterator it = way.iterator();
    while (it.hasNext()) {
      addLocationWeather((LocationWeather) it.next());
    }
  }

  public void updateData(String tableName, ContentValues values, String whereClause) {
    try {
      if (this.database != null) {
        this.database.update(tableName, values, whereClause, null);
      }
    } catch (Exception e) {
      Logger.logException("update data sql: ", e);
    }
  }

  /**
   * Upserts by id, compared as quoted text. An existing row gets a new name, coordinates and
   * address; otherwise a row carrying the id is inserted. A null handle makes rawQuery throw, and
   * that is logged.
   */
  public void addLocationWeather(LocationWeather locationWeather) {
    try {
      Cursor cursor =
          this.database.rawQuery(
              "SELECT * FROM "
                  + this.locationTable
                  + " WHERE "
                  + this.locationIdColumn
                  + " = "
                  + DatabaseUtils.sqlEscapeString(String.valueOf(locationWeather.getId())),
              null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          ContentValues values = new ContentValues();
          values.put(this.locationNameColumn, locationWeather.getName());
          values.put(this.locationLatitudeColumn, locationWeather.getLatitude());
          values.put(this.locationLongitudeColumn, locationWeather.getLongitude());
          values.put(this.locationAddressColumn, locationWeather.getAddress());
          updateData(
              this.locationTable,
              values,
              this.locationIdColumn
                  + " = "
                  + DatabaseUtils.sqlEscapeString(String.valueOf(locationWeather.getId())));
          cursor.close();
        } else {
          ContentValues values = new ContentValues();
          values.put(this.locationIdColumn, locationWeather.getId());
          values.put(this.locationNameColumn, locationWeather.getName());
          values.put(this.locationLatitudeColumn, locationWeather.getLatitude());
          values.put(this.locationLongitudeColumn, locationWeather.getLongitude());
          values.put(this.locationAddressColumn, locationWeather.getAddress());
          insertData(this.locationTable, values);
          cursor.close();
        }
      }
    } catch (Exception e) {
      Logger.logException("addLocationWeather", e);
    }
  }

  /**
   * There are three cases. An existing file with the flag set is refreshed while keeping user
   * data. An existing file without the flag is only touched. A missing file is created and filled
   * from the asset. Only the first case leaves the handle open; the other two need openDatabase
   * afterwards.
   */
  public void initializeDatabase() throws IOException {
    if (canOpenDatabase()) {
      if (this.upgradeNeeded) {
        Logger.debug("--------------- UPDATE DB");
        openDatabase();
        // Keep the user's control center layout and locations across the database replacement
        ArrayList arrayList = new ArrayList();
        // Only enabled items are saved, so items the user had disabled take whatever status the
        // fresh copy holds.
        arrayList.addAll(getEnabledControlCenterItems());
        ArrayList arrayList2 = new ArrayList();
        arrayList2.addAll(getLocationWeathers());
        // close also closes this.database, so nothing holds the file while the asset overwrites
        // it.
        getReadableDatabase();
        close();
        copyDatabaseFromAssets();
        openDatabase();
        // Restores name, position and status for each saved item id that exists in the new file.
        updateControlCenterItems(arrayList);
        // The count comes from getEnabledControlCenterItems, which caps at 13. Example: with 11
        // enabled, id 18 is set to status 0 at position 0. If that leaves 10, the next block
        // enables id 19 at position 10, after the restored positions 0 to 9.
        if (getEnabledControlCenterItems().size() < 12) {
          ContentValues values = new ContentValues();
          values.put(this.controlCenterPositionColumn, 0);
          values.put(this.controlCenterStatusColumn, 0);
          if (this.database != null) {
            this.database.update(
                this.controlCenterTable,
                values,
                this.controlCenterIdColumn + "=" + 18,
                null);
          }
        }
        if (getEnabledControlCenterItems().size() < 12) {
          ContentValues values = new ContentValues();
          values.put(this.controlCenterPositionColumn, getEnabledControlCenterItems().size());
          values.put(this.controlCenterStatusColumn, 1);
          if (this.database != null) {
            this.database.update(
                this.controlCenterTable,
                values,
                this.controlCenterIdColumn + "=" + 19,
                null);
          }
        }
        // Locations are upserted after the copy, so saved ids overwrite or add to whatever the
        // asset holds.
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
          addLocationWeather((LocationWeather) it.next());
        }
        return;
      }
      getReadableDatabase();
      close();
      return;
    }
    getReadableDatabase();
    close();
    copyDatabaseFromAssets();
  }

  /**
   * Closes this class's own handle and the helper's; queries need openDatabase again afterwards.
   */
  public synchronized void close() {
    if (this.database != null) {
      this.database.close();
    }
    super.close();
  }

  /**
   * Returns categories that carry only their id, ordered by position ascending. On an empty table
   * the first read throws, and the catch turns that into an empty list.
   */
  public ArrayList<AppCategory> getCategoryIds() {
    ArrayList arrayList = new ArrayList();
    try {
      Cursor cursor =
          this.database.rawQuery(
              "SELECT * FROM "
                  + this.categoryTable
                  + " order by "
                  + this.categoryPositionColumn
                  + " asc",
              null);
      if (cursor != null) {
        cursor.moveToFirst();
        do {
          arrayList.add(
              new AppCategory(cursor.getInt(cursor.getColumnIndex(this.categoryIdColumn))));
        } while (cursor.moveToNext());
        cursor.close();
      }
    } catch (Exception e) {
    }
    return arrayList;
  }

  /**
   * Appends one launch row stamped with the current wall-clock time in milliseconds. Nothing is
   * deduplicated, so the counting queries see every call.
   */
  public void addRecentApp(String packagename, String status) {
    try {
      ContentValues values = new ContentValues();
      values.put(this.recentPackageColumn, packagename);
      values.put(this.recentTimeColumn, System.currentTimeMillis());
      values.put(this.recentStatusColumn, status);
      insertData(this.recentAppTable, values);
    } catch (Exception e) {
      Logger.logException("add recent: ", e);
    }
  }

  /**
   * Returns the name for the id, or an empty string when no row matches or the query fails.
   */
  public String getCategoryName(int id) {
    String categoryName = "";
    try {
      Cursor cursor =
          this.database.rawQuery(
              "SELECT * FROM "
                  + this.categoryTable
                  + " WHERE "
                  + this.categoryIdColumn
                  + " = "
                  + id,
              null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          categoryName = cursor.getString(cursor.getColumnIndex(this.categoryNameColumn));
        }
        cursor.close();
      }
    } catch (Exception e) {
    }
    return categoryName;
  }

  /**
   * Returns -1 when no row matches or the query fails.
   */
  public int getCategoryPosition(int id) {
    int categoryPosition = -1;
    try {
      Cursor cursor =
          this.database.rawQuery(
              "SELECT * FROM "
                  + this.categoryTable
                  + " WHERE "
                  + this.categoryIdColumn
                  + " = "
                  + id,
              null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          categoryPosition = cursor.getInt(cursor.getColumnIndex(this.categoryPositionColumn));
        }
        cursor.close();
      }
    } catch (Exception e) {
    }
    return categoryPosition;
  }

  /**
   * Returns enabled items (status 1) ordered by position. The size check runs after each add, so
   * at most 13 items come back. An empty result throws on the first read and yields an empty list.
   */
  public ArrayList<ControlCenterItem> getEnabledControlCenterItems() {
    ArrayList arrayList = new ArrayList();
    try {
      Cursor cursor =
          this.database.rawQuery(
              "SELECT * FROM "
                  + this.controlCenterTable
                  + " WHERE "
                  + this.controlCenterStatusColumn
                  + " = 1 order by "
                  + this.controlCenterPositionColumn
                  + " asc",
              null);
      if (cursor != null) {
        cursor.moveToFirst();
        do {
          arrayList.add(
              new ControlCenterItem(
                  cursor.getInt(0),
                  cursor.getInt(2),
                  cursor.getInt(3),
                  cursor.getString(1)));
        } while (cursor.moveToNext() && arrayList.size() <= 12);
        cursor.close();
      }
    } catch (Exception e) {
    }
    return arrayList;
  }

  /**
   * Returns disabled items (status 0) with no size cap; an empty result again yields an empty
   * list.
   */
  public ArrayList<ControlCenterItem> getDisabledControlCenterItems() {
    ArrayList arrayList = new ArrayList();
    try {
      Cursor cursor =
          this.database.rawQuery(
              "SELECT * FROM "
                  + this.controlCenterTable
                  + " WHERE "
                  + this.controlCenterStatusColumn
                  + " = 0 order by "
                  + this.controlCenterPositionColumn
                  + " asc",
              null);
      if (cursor != null) {
        cursor.moveToFirst();
        do {
          arrayList.add(
              new ControlCenterItem(
                  cursor.getInt(0),
                  cursor.getInt(2),
                  cursor.getInt(3),
                  cursor.getString(1)));
        } while (cursor.moveToNext());
        cursor.close();
      }
    } catch (Exception e) {
    }
    return arrayList;
  }

  /**
   * Returns every package in the launch log, most logged first, whatever its status. Example: rows
   * a, b, a give [a, b]. The list is empty when the handle is null or the query fails.
   */
  public ArrayList<String> getMostUsedPackages() {
    String query;
    ArrayList arrayList = new ArrayList();
    try {
      if (this.database == null) {
        return arrayList;
      }
      query =
          "select *, count(*) from "
              + this.recentAppTable
              + " group by "
              + this.recentPackageColumn
              + " order by count(*) desc";
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            arrayList.add(
                cursor.getString(cursor.getColumnIndex(this.recentPackageColumn)));
          } while (cursor.moveToNext());
        }
        cursor.close();
      }
    } catch (Exception e) {
      Logger.logException("getTimeRecent", e);
    }
    return arrayList;
  }

  /**
   * Counts launch rows for the package whose status is the text 2. count(*) always yields one row,
   * so the result is 0 when none match.
   */
  public int getPackageUsageCount(String packagename) {
    int count = 0;
    try {
      if (this.database == null) {
        return 0;
      }
      String query =
          "select count(*) from " + this.recentAppTable
              + " WHERE " + this.recentPackageColumn
              + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(packagename))
              + " and " + this.recentStatusColumn
              + " = \"" + 2
              + "\"";
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          count = cursor.getInt(0);
        }
        cursor.close();
      }
    } catch (Exception e) {
      Logger.logException("getTimeRecent", e);
    }
    return count;
  }

  /**
   * Returns the latest logged time for the package, or 0 when the handle is null or the query
   * fails.
   */
  public long getLastOpenTime(String packagename) {
    long time = 0;
    try {
      if (this.database == null) {
        return 0;
      }
      String query =
          "select max(" + this.recentTimeColumn + ") from " + this.recentAppTable
              + " WHERE " + this.recentPackageColumn
              + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(packagename));
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          time = cursor.getLong(0);
        }
        cursor.close();
      }
    } catch (Exception e) {
      Logger.logException("getLastOpenTime", e);
    }
    return time;
  }

  public void clearData() {
    // Put the bundled database back: default categories, control center and no locations or recent apps
    close();
    copyDatabaseFromAssets();
    openDatabase();
  }

  /**
   * Scans status-1 rows newest first and resolves each package to a shown app, skipping null or
   * repeated results. Inserting at index 0 reverses the order: rows C, B, A (newest first) become
   * [A, B, C], so the newest app ends last. The scan stops once 16 apps are collected.
   */
  public ArrayList<App> getRecentAddApps() {
    ArrayList arrayList = new ArrayList();
    try {
      Cursor cursor =
          this.database.rawQuery(
              "select "
                  + this.recentPackageColumn
                  + " from "
                  + this.recentAppTable
                  + " where "
                  + this.recentStatusColumn
                  + " = \""
                  + 1
                  + "\" order by "
                  + this.recentTimeColumn
                  + " desc",
              null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            App findShowAppByPackage =
                AppManager.getInstance(Application.getInstance())
                    .findShowAppByPackage(cursor.getString(0));
            if (findShowAppByPackage != null && !arrayList.contains(findShowAppByPackage)) {
              arrayList.add(0, findShowAppByPackage);
            }
          } while (cursor.moveToNext() && arrayList.size() < 16);
        }
        cursor.close();
      }
    } catch (Exception e) {
      Logger.error("getListRecentAdd " + e.getMessage());
    }
    return arrayList;
  }

  /**
   * Builds up to 8 apps in two passes that share one list. The hour window spans one hour either
   * side of the hour of time, with no wrap: 14:30 accepts hours 13 to 15, and 00:10 accepts only 0
   * and 1. A non-empty launch restricts both passes to rows with that status.
   */
  public ArrayList<App> getRecentApps(long time, String launch) {
    ArrayList arrayList = new ArrayList();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    int hour_previous = calendar.get(Calendar.HOUR_OF_DAY) - 1;
    int hour_after = calendar.get(Calendar.HOUR_OF_DAY) + 1;
    // First: apps used in the last week around the same hour of the day
    try {
      // 604800000 ms is 7 × 86,400,000, a week back from the current clock rather than from time.
      long sevenDaysAgo = System.currentTimeMillis() - 604800000;
      String query =
          "select *, count(*) from "
              + this.recentAppTable
              + " where "
              + this.recentTimeColumn
              + " >= "
              + sevenDaysAgo
              + " group by "
              + this.recentPackageColumn
              + " order by count(*) desc";
      if (!TextUtils.isEmpty(launch)) {
        query =
            "select *, count(*) from "
                + this.recentAppTable
                + " where "
                + this.recentTimeColumn
                + " >= "
                + sevenDaysAgo
                + " and "
                + this.recentStatusColumn
                + " = "
                + DatabaseUtils.sqlEscapeString(launch)
                + " group by "
                + this.recentPackageColumn
                + " order by count(*) desc";
      }
      // Each package group's time is read from one of its rows, as SQLite does for bare columns in
      // an aggregate query, so the hour test checks that row alone. This pass stops at 4 apps.
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(
                cursor.getLong(cursor.getColumnIndex(this.recentTimeColumn)));
            int hour = calendar2.get(Calendar.HOUR_OF_DAY);
            if (hour >= hour_previous && hour <= hour_after) {
              App findShowAppByPackage =
                  AppManager.getInstance(this.context)
                      .findShowAppByPackage(
                          cursor.getString(
                              cursor.getColumnIndex(this.recentPackageColumn)));
              if (findShowAppByPackage != null
                  && !arrayList.contains(findShowAppByPackage)) {
                arrayList.add(findShowAppByPackage);
              }
            }
          } while (cursor.moveToNext() && arrayList.size() < 4);
        }
        cursor.close();
      }
    } catch (Exception e) {
    }
    // Then fill up with the most recently used apps
    try {
      String query =
          "select "
              + this.recentPackageColumn
              + " from "
              + this.recentAppTable
              + " GROUP BY "
              + this.recentPackageColumn
              + " order by "
              + this.recentTimeColumn
              + " desc";
      if (!TextUtils.isEmpty(launch)) {
        query =
            "select "
                + this.recentPackageColumn
                + " from "
                + this.recentAppTable
                + " where "
                + this.recentStatusColumn
                + " = "
                + DatabaseUtils.sqlEscapeString(launch)
                + " GROUP BY "
                + this.recentPackageColumn
                + " order by "
                + this.recentTimeColumn
                + " desc";
      }
      // Adds packages ordered by a per-group time after the first pass's results, skipping any
      // already present, until the list holds 8.
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            App findShowAppByPackage =
                AppManager.getInstance(this.context)
                    .findShowAppByPackage(
                        cursor.getString(
                            cursor.getColumnIndex(this.recentPackageColumn)));
            if (findShowAppByPackage != null && !arrayList.contains(findShowAppByPackage)) {
              arrayList.add(findShowAppByPackage);
            }
          } while (cursor.moveToNext() && arrayList.size() < 8);
        }
        cursor.close();
      }
    } catch (Exception e) {
    }
    return arrayList;
  }

  /**
   * Maps the matching row's first five columns into a LocationWeather. When no row matches or the
   * query fails, it returns a new LocationWeather built from "1" instead of null.
   */
  public LocationWeather getLocation(String id) {
    LocationWeather locationWeather = null;
    try {
      Cursor cursor =
          this.database.rawQuery(
              "SELECT * FROM "
                  + this.locationTable
                  + " WHERE "
                  + this.locationIdColumn
                  + " = "
                  + DatabaseUtils.sqlEscapeString(String.valueOf(id)),
              null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          locationWeather =
              new LocationWeather(
                  cursor.getString(0),
                  cursor.getString(1),
                  cursor.getString(2),
                  cursor.getString(3),
                  cursor.getString(4));
        }
        cursor.close();
      }
    } catch (Exception e) {
    }
    if (locationWeather == null) {
      return new LocationWeather("1");
    }
    return locationWeather;
  }

  /**
   * Returns all stored locations in no set order. An empty table yields an empty list through the
   * caught read failure.
   */
  public ArrayList<LocationWeather> getLocationWeathers() {
    ArrayList arrayList = new ArrayList();
    try {
      Cursor cursor =
          this.database.rawQuery(
              "SELECT * FROM " + this.locationTable, null);
      if (cursor != null) {
        cursor.moveToFirst();
        do {
          arrayList.add(
              new LocationWeather(
                  cursor.getString(0),
                  cursor.getString(1),
                  cursor.getString(2),
                  cursor.getString(3),
                  cursor.getString(4)));
        } while (cursor.moveToNext());
        cursor.close();
      }
    } catch (Exception e) {
    }
    return arrayList;
  }

  /**
   * The insert is skipped silently when the handle is null. SQLiteDatabase.insert reports other
   * failures by returning -1, which is ignored here.
   */
  public void insertData(String tableName, ContentValues values) {
    try {
      if (this.database != null) {
        this.database.insert(tableName, null, values);
      }
    } catch (Exception e) {
      Logger.logException("insert data sql", e);
    }
  }

  /**
   * Binds the id as an argument instead of quoting it into the SQL. Errors, including a null
   * handle, are swallowed.
   */
  public void deleteLocationWeather(LocationWeather locationWeather) {
    try {
      this.database.delete(
          this.locationTable,
          this.locationIdColumn + " = ?",
          new String[] {String.valueOf(locationWeather.getId())});
    } catch (Exception e) {
    }
  }

  /**
   * getPackageUsageCount and getRecentAddApps do not match status 0. These rows still count in
   * getMostUsedPackages, and in getRecentApps when launch is empty.
   */
  public void addRecentAppWithDefaultStatus(String packagename) {
    addRecentApp(packagename, "0");
  }
}
