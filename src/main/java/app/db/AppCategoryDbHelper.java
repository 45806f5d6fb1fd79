/*
 * Keeps a per-package category table in a SQLite file that is copied whole from the app's bundled
 * assets, not built by schema code. The constructor reads a shared-preferences counter to decide
 * whether the copy must be redone. initializeDatabase runs the create-close-copy sequence, and
 * openDatabase sets the single handle that every query and write uses. Reads and upserts go
 * through that handle and turn their errors into a log line, returning -1 or doing nothing when
 * the handle is missing.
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
import android.widget.Toast;

import com.ralrefen.openlauncher.model.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.Logger;

public class AppCategoryDbHelper extends SQLiteOpenHelper {
  private final Context context;
  /**
   * Set only by the constructor, when the stored counter is below 1. initializeDatabase reads it
   * to decide whether an existing file is overwritten.
   */
  private boolean upgradeNeeded;
  private SQLiteDatabase database;
  private String databasePath = "";
  private String categoryTable = "app_cat";
  private String nameColumn = "name";
  private String packageColumn = "package";
  private String categoryIdColumn = "id_category";
  private SharedPreferences preferences;

  public AppCategoryDbHelper(Context context) {
    super(context, "app_category.db", null, 11);
    // Directory of the database file with a trailing slash, so file names can be appended
    // directly.
    this.databasePath = context.getDatabasePath("app_category.db").getParent() + "/";
    this.context = context;
    this.preferences = context.getSharedPreferences(context.getPackageName(), 0);
    // An older stored version means the bundled database has to be copied again
    if (this.preferences.getInt("version_final", 0) < 1) {
      this.upgradeNeeded = true;
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("version_final", 1);
      // commit writes synchronously, so a helper built after this one already reads 1 and leaves
      // upgradeNeeded false.
      editor.commit();
    }
  }

  /**
   * Any failure to open, such as a missing file, counts as false. A successful probe handle is
   * closed before returning.
   */
  private boolean canOpenDatabase() {
    SQLiteDatabase checkDb = null;
    try {
      checkDb =
          SQLiteDatabase.openDatabase(
              this.databasePath + "app_category.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    } catch (Exception ignored) {
    }
    if (checkDb != null) {
      checkDb.close();
    }
    return checkDb != null;
  }

  /**
   * Overwrites the database file with the bundled asset in 1 KB chunks, creating the directory
   * first if needed. read returns -1 at end of stream, which ends the loop. A failure is logged
   * and shown as a short toast.
   */
  private void copyDatabaseFromAssets() {
    try {
      InputStream assetStream = this.context.getAssets().open("app_category.db");
      String outputPath = this.databasePath + "app_category.db";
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
      Toast.makeText(this.context, "Có lỗi copy dữ liệu!", 0).show();
    }
  }

  /**
   * Left empty because the tables and rows come from the copied asset.
   */
  public void onCreate(SQLiteDatabase database) {}

  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

  /**
   * Returns id_category from the first row whose package matches. It returns -1 when no row
   * matches, the handle is null, or the query throws. sqlEscapeString quotes the name, and a null
   * name becomes the text null.
   */
  public int getCategoryId(String packageName) {
    int categoryId = -1;
    try {
      String query =
          "SELECT * FROM "
              + this.categoryTable
              + " WHERE "
              + this.packageColumn
              + " = "
              + DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          categoryId = cursor.getInt(cursor.getColumnIndex(this.categoryIdColumn));
        }
        cursor.close();
      }
    } catch (Exception e) {
      Logger.logException("getCategoryId", e);
    }
    return categoryId;
  }

  public void insertData(String tableName, ContentValues values) {
    try {
      if (this.database != null) {
        this.database.insert(tableName, null, values);
      } else {
        Toast.makeText(this.context, "Lỗi thêm dữ liệu", 0).show();
      }
    } catch (Exception e) {
      Logger.logException("insert data sql", e);
    }
  }

  /**
   * On failure the previous handle value is kept and the error is only logged.
   */
  public void openDatabase() {
    try {
      this.database =
          SQLiteDatabase.openDatabase(
              this.databasePath + "app_category.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    } catch (SQLException e) {
      Logger.logException("open db", e);
    }
  }

  /**
   * Closes this class's own handle as well as the helper's. openDatabase must run again before any
   * further query.
   */
  public synchronized void close() {
    if (this.database != null) {
      this.database.close();
    }
    super.close();
  }

  /**
   * With the counter back at 0, the next constructed helper sets upgradeNeeded, so the next
   * initializeDatabase recopies the asset.
   */
  public void resetVersionFlag() {
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putInt("version_final", 0);
    editor.commit();
  }

  /**
   * getReadableDatabase followed by close creates the directory and an empty file when none
   * exists. It also releases the helper's connection before the asset overwrites the file. Only
   * the upgrade branch reopens the handle; after the other two branches, openDatabase still has to
   * be called.
   */
  public void initializeDatabase() throws IOException {
    if (canOpenDatabase()) {
      if (this.upgradeNeeded) {
        Logger.debug("--------------- UPDATE DB");
        getReadableDatabase();
        close();
        copyDatabaseFromAssets();
        openDatabase();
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
   * Upserts by package name. An existing row gets only its category id changed and keeps its
   * stored name. Otherwise a new row with label, package and category id is inserted.
   */
  public void updateApp(App app) {
    try {
      String query =
          "SELECT * FROM "
              + this.categoryTable
              + " WHERE "
              + this.packageColumn
              + " = "
              + DatabaseUtils.sqlEscapeString(String.valueOf(app.getPackageName()));
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
        ContentValues values = new ContentValues();
        values.put(this.categoryIdColumn, app.getCategoryId());
        updateData(
            this.categoryTable,
            values,
            this.packageColumn
                + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(app.getPackageName())));
      } else {
        ContentValues values = new ContentValues();
        values.put(this.nameColumn, app.getLabel());
        values.put(this.packageColumn, app.getPackageName());
        values.put(this.categoryIdColumn, app.getCategoryId());
        insertData(this.categoryTable, values);
      }
      cursor.close();
    } catch (Exception e) {
      Logger.logException("add updateCategoryId", e);
    }
  }

  public void updateData(String tableName, ContentValues values, String whereClause) {
    try {
      if (this.database != null) {
        this.database.update(tableName, values, whereClause, null);
      } else {
        Toast.makeText(this.context, "Lỗi cập nhật dữ liệu", 0).show();
      }
    } catch (Exception e) {
      Logger.logException("update data sql: ", e);
    }
  }
}
