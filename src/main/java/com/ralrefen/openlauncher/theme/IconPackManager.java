/*
 * Loads the selected icon pack's resources, reads its appfilter mapping and optional theme JSON,
 * and then redraws app and shortcut icons as pack-styled drawables. Parsing happens once in the
 * constructor, which fills the drawable map, the background, mask and overlay bitmaps, the scale
 * factor and the theme config. The icon methods read those fields afterwards. A constructor call
 * with isApply set also pushes the theme into settings, and can replace desktop items, copy fonts,
 * add widgets and set wallpapers. get() lazily builds a non-applying shared instance, init()
 * rebuilds it with applying on, and release() drops it so the next get() parses again.
 */
package com.ralrefen.openlauncher.theme;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ThemeActivity;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.DesktopPage;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo22Provider;
import com.alnolor.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import app.core.AppContext;
import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.ItemManager;
import app.settings.LauncherUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.prefs.SettingsBase;
import app.util.Logger;
import app.util.StringUtils;

import app.theme.IconDrawable;
import app.theme.ShortcutDrawable;

public class IconPackManager {
  /**
   * Shared instance returned by get(); init() replaces it and release() sets it back to null.
   */
  private static IconPackManager instance;
  /**
   * Maps the first attribute of each appfilter item tag to its drawable name; getIcon also queries
   * it with alias keys such as "PHONE" or "THEME".
   */
  private final HashMap<String, String> hashMap = new HashMap<>();
  public Resources iconPackResources = null;
  public BitmapFactory.Options uniformOptions = null;
  /**
   * Icon shrink factor read from the scale tag; with the default of 1 the app icon fills the whole
   * background area.
   */
  private float scale = 1f;
  /**
   * Background layers from the iconback tags; getBack picks among whichever of these four are
   * non-null.
   */
  public Bitmap back = null;
  public Bitmap back1 = null;
  public Bitmap back2 = null;
  public Bitmap back3 = null;
  /**
   * Mask and overlay bitmaps; the mask erases icon pixels with DST_OUT and upon is drawn on top of
   * the finished icon.
   */
  private Bitmap mask = null;
  private Bitmap upon = null;
  /**
   * Keeps this default object when the pack has no theme raw resource or its JSON fails to parse,
   * so later reads of themeConfig are not left null.
   */
  public ThemeConfig themeConfig = new ThemeConfig();

  public IconPackManager(boolean isApply, boolean getFont, boolean getWallpaper, boolean getWidget) {

    if (isApply) {
      Logger.info("init IconPackManager " + getFont + " " + getWallpaper + " " + getWidget);
    }

    // Uses this app's own resources when the selected pack is this app; otherwise loads the other
    // package's resources through the PackageManager.
    try {
      if (AppContext.getContext().getPackageName().equals(AppSettings.getInstance().getIconPack())) {
        iconPackResources = AppContext.getContext().getResources();
      } else {
        iconPackResources = AppContext.getContext().getPackageManager().getResourcesForApplication(AppSettings.getInstance().getIconPack());
      }
    } catch (Exception e) {
      Logger.error(e.getMessage());
      iconPackResources = AppContext.getContext().getResources();
      // On failure, returning here leaves uniformOptions null, the map empty and the default
      // themeConfig, and skips every isApply step below.
      return;
    }

    // ARGB_8888 with no density scaling or dithering, so every pack bitmap decodes at its stored
    // pixel size with full alpha.
    uniformOptions = new BitmapFactory.Options();
    uniformOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    uniformOptions.inScaled = false;
    uniformOptions.inDither = false;

    try {
      XmlPullParser parser = null;
      // Prefers the compiled xml/appfilter resource; raw/appfilter is only tried when no xml one
      // exists, and is parsed as UTF-8 text.
      int resId = iconPackResources.getIdentifier("appfilter", "xml", AppSettings.getInstance().getIconPack());
      if (resId != 0) {
        parser = iconPackResources.getXml(resId);
      } else {
        resId = iconPackResources.getIdentifier("appfilter", "raw", AppSettings.getInstance().getIconPack());
        if (resId != 0) {
          final InputStream appFilterInputstream = iconPackResources.openRawResource(resId);
          parser = XmlPullParserFactory.newInstance().newPullParser();
          parser.setInput(appFilterInputstream, "UTF-8");
        }
      }
      if (parser != null) {
        // Walks every event to the end of the document; only start tags are acted on, and
        // parser.next() advances even after a tag has failed.
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlPullParser.START_TAG) {
            String start = parser.getName();
            // Errors inside one tag are logged and that tag is skipped, so the remaining entries
            // are still read.
            try {
              if (start.equals("iconback")) {
                // The first attribute of each iconback, iconmask and iconupon tag names a drawable
                // in the pack.
                resId = iconPackResources.getIdentifier(parser.getAttributeValue(0), "drawable", AppSettings.getInstance().getIconPack());
                back = BitmapFactory.decodeResource(iconPackResources, resId, uniformOptions);
              } else if (start.equals("iconback1")) {
                resId = iconPackResources.getIdentifier(parser.getAttributeValue(0), "drawable", AppSettings.getInstance().getIconPack());
                back1 = BitmapFactory.decodeResource(iconPackResources, resId, uniformOptions);
              } else if (start.equals("iconback2")) {
                resId = iconPackResources.getIdentifier(parser.getAttributeValue(0), "drawable", AppSettings.getInstance().getIconPack());
                back2 = BitmapFactory.decodeResource(iconPackResources, resId, uniformOptions);
              } else if (start.equals("iconback3")) {
                resId = iconPackResources.getIdentifier(parser.getAttributeValue(0), "drawable", AppSettings.getInstance().getIconPack());
                back3 = BitmapFactory.decodeResource(iconPackResources, resId, uniformOptions);
              } else if (start.equals("iconmask")) {
                resId = iconPackResources.getIdentifier(parser.getAttributeValue(0), "drawable", AppSettings.getInstance().getIconPack());
                mask = BitmapFactory.decodeResource(iconPackResources, resId, uniformOptions);
              } else if (start.equals("iconupon")) {
                resId = iconPackResources.getIdentifier(parser.getAttributeValue(0), "drawable", AppSettings.getInstance().getIconPack());
                upon = BitmapFactory.decodeResource(iconPackResources, resId, uniformOptions);
              } else if (start.equals("scale")) {
                // The factor is only read when it is the first attribute; for example factor="0.8"
                // later draws the icon at 80% of its background.
                if (parser.getAttributeCount() > 0 && parser.getAttributeName(0).equals("factor")) {
                  scale = Float.parseFloat(parser.getAttributeValue(0));
                }
              } else if (start.equals("item")) {
                // Attribute order matters here: attribute 0 becomes the key, usually the
                // component, and attribute 1 the drawable name. A repeated key keeps the last
                // value.
                hashMap.put(parser.getAttributeValue(0), parser.getAttributeValue(1));
              }
            } catch (Exception e) {
              Logger.exception("xrp parse", e);
            }
          }
          parser.next();
        }
      }
    } catch (Exception e) {
      // A failure in the overall parse keeps whatever was read before it.
      Logger.exception("parse xml theme", e);
    }

    try {
      int id = iconPackResources.getIdentifier("theme", "raw", AppSettings.getInstance().getIconPack());
      if (id != 0) {
        final InputStream appFilterInputstream = iconPackResources.openRawResource(id);
        // Gson fills ThemeConfig straight from raw/theme; on failure the default set in the field
        // declaration remains.
        themeConfig = new Gson().fromJson(new InputStreamReader(appFilterInputstream, "UTF-8"), ThemeConfig.class);
      }
    } catch (Exception e) {
      Logger.exception("parse json theme", e);
    }

    if (isApply) {
      AppSettings.getInstance().setLabelColor(themeConfig.getLabel_color());
      AppSettings.getInstance().setNotificationTitleColor(themeConfig.notification.getItem_title_color());
      AppSettings.getInstance().setNotificationMsgColor(themeConfig.notification.getItem_des_color());

      // Icon size is only applied when the theme gives a positive value; zero or a missing home
      // section leaves the current size alone.
      if (themeConfig.home != null && themeConfig.home.icon_size > 0) {
        AppSettings.getInstance().setPercentIconSize(themeConfig.home.icon_size);
      }

      if (themeConfig.darkLight.dark_mode) {
        AppSettings.getInstance().setDarkMode(themeConfig.darkLight.dark_mode_value);
      }

      // Deletes every desktop item whose column lies in the dock child's span on any page. For
      // example, x=1 and spanX=2 removes items in columns 1 and 2.
      if (themeConfig.dock.dockChild != null) {
        ThemeConfig.DockChild dockChild = themeConfig.dock.dockChild;
        ArrayList<ArrayList<Item>> itemsByPage = ItemManager.getInstance().getDesktopItems(false);

        for (int i = 0; i < itemsByPage.size(); i++) {
          for (int j = 0; j < itemsByPage.get(i).size(); j++) {
            Item item = itemsByPage.get(i).get(j);
            if (item.x >= dockChild.x && item.x <= dockChild.x + dockChild.spanX - 1) {
              ItemManager.getInstance().deleteItem(item, true);
            }
          }
        }
      }

      // Only the regular font switches the font style to Custom. The medium, thin, bold and italic
      // files are copied only when present and change no setting.
      if (getFont) {
        if (themeConfig.fontChange) {
          try {
            int id = iconPackResources.getIdentifier("font_regular", "raw", AppSettings.getInstance().getIconPack());
            if (id != 0) {
              // Creates the fonts directory before the first copy; each later copy writes into the
              // same folder.
              File file = new File(AppContext.getContext().getFilesDir().getPath() + "/fonts/");
              file.mkdirs();

              StringUtils.copyToFile(iconPackResources.openRawResource(id), AppContext.getContext().getFilesDir().getPath() + "/fonts/regular.tff");

              SettingsBase.getInstance().setFontStyle(BaseTypeface.STYLE.Custom.name());
            }
          } catch (Exception e) {
            Logger.error("copy font: " + e.getMessage());
          }

          try {
            int id = iconPackResources.getIdentifier("font_medium", "raw", AppSettings.getInstance().getIconPack());
            if (id != 0) {
              StringUtils.copyToFile(iconPackResources.openRawResource(id), AppContext.getContext().getFilesDir().getPath() + "/fonts/medium.tff");
            }
          } catch (Exception e) {
            Logger.error("copy font medium: " + e.getMessage());
          }

          try {
            int id = iconPackResources.getIdentifier("font_thin", "raw", AppSettings.getInstance().getIconPack());
            if (id != 0) {
              StringUtils.copyToFile(iconPackResources.openRawResource(id), AppContext.getContext().getFilesDir().getPath() + "/fonts/thin.tff");
            }
          } catch (Exception e) {
            Logger.error("copy font thin: " + e.getMessage());
          }

          try {
            int id = iconPackResources.getIdentifier("font_bold", "raw", AppSettings.getInstance().getIconPack());
            if (id != 0) {
              StringUtils.copyToFile(iconPackResources.openRawResource(id), AppContext.getContext().getFilesDir().getPath() + "/fonts/bold.tff");
            }
          } catch (Exception e) {
            Logger.error("copy font bold: " + e.getMessage());
          }

          try {
            int id = iconPackResources.getIdentifier("font_italic", "raw", AppSettings.getInstance().getIconPack());
            if (id != 0) {
              StringUtils.copyToFile(iconPackResources.openRawResource(id), AppContext.getContext().getFilesDir().getPath() + "/fonts/italic.tff");
            }
          } catch (Exception e) {
            Logger.error("copy font italic: " + e.getMessage());
          }
        } else {
          SettingsBase.getInstance().setFontStyle(BaseTypeface.STYLE.San_Francisco_Pro.name());
        }
      }

      if (getWidget && Home.launcher != null && themeConfig.widget != null && themeConfig.widget.size() > 0) {
        // Widget work touches views, so it is posted to the launcher's UI thread and reads
        // Home.launcher and Home.appWidgetHost from there.
        Home.launcher.runOnUiThread(() -> {
          AppWidgetManager mgr = AppWidgetManager.getInstance(Application.getInstance().getApplicationContext());
          List<AppWidgetProviderInfo> providers = mgr.getInstalledProviders();
          for (AppWidgetProviderInfo info : providers) {
            if (info.provider != null) {
              for (ThemeConfig.Widget w : themeConfig.widget) {
                try {
                  // A theme widget matches only when both the package and class name equal those
                  // of an installed provider; each match allocates a new widget id.
                  if (info.provider.getPackageName().equals(w.packageName) && info.provider.getClassName().equals(w.className)) {
                    //bat dau add
                    int id = Home.appWidgetHost.allocateAppWidgetId();
                    // Binding can be refused when the app lacks permission to bind widgets; in
                    // that case the widget is skipped with a log line.
                    if (mgr.bindAppWidgetIdIfAllowed(id, info.provider)) {
                      // Providers with a configure activity are only accepted if they are one of
                      // the three photo providers, whose data is saved under the new id with a
                      // "theme_data:" prefix. Any other configurable widget is skipped.
                      if (info.configure != null) {
                        if (info.provider.getClassName().equals(Photo11Provider.class.getName())
                          || info.provider.getClassName().equals(Photo21Provider.class.getName())
                          || info.provider.getClassName().equals(Photo22Provider.class.getName())) {
                          //có configure, xử lý như widget photo
                          if (!TextUtils.isEmpty(w.data)) {
                            AppSettings.getInstance().setDataWidgetPhoto(id, "theme_data:" + w.data);
                          }
                          Logger.debug("data widget " + w.data);
                        } else {
                          Logger.info("cần configure widget - bỏ qua");
                          continue;
                        }
                      }
                      DesktopPage desktopPage = null;
                      // A page index beyond the existing pages adds nothing.
                      if (Home.launcher.desktop.getPages().size() > w.page) {
                        desktopPage = (DesktopPage) Home.launcher.desktop.getPages().get(w.page);

                        // Clears every cell the widget will cover. For example, x=0, y=1, spanX=2
                        // and spanY=2 clears (0,1), (0,2), (1,1) and (1,2).
                        for (int x = w.x; x < w.x + w.spanX; x++) {
                          for (int y = w.y; y < w.y + w.spanY; y++) {
                            Point coordinates = new Point(x, y);
                            final View getViewByCords = desktopPage.getViewAt(coordinates);
                            if (getViewByCords != null) {
                              desktopPage.removeView(getViewByCords);

                              if (getViewByCords.getTag() instanceof Item) {
                                Item itemRemove = (Item) getViewByCords.getTag();
                                // A displaced widget's host id is deleted as well as its item, so
                                // the old widget is not left allocated.
                                if (itemRemove.getType() == Item.Type.WIDGET && Home.appWidgetHost != null) {
                                  Home.appWidgetHost.deleteAppWidgetId(itemRemove.intValue);
                                }

                                ItemManager.getInstance().deleteItem(itemRemove, true);
                              }
                            }
                          }
                        }

                        // Added only after its span has been emptied, so the new widget does not
                        // overlap existing views.
                        Home.launcher.addWidgetToPage(id, w.spanX, w.spanY, w.page);
                      }
                    } else {
                      Logger.info("cần bind widget - bỏ qua");
                    }
                  }
                } catch (Exception e) {
                  Logger.exception("theme custom add widget default", e);
                }
              }
            }
          }
        });
        try {
          // Pauses the calling thread for a second after posting. The posted UI work is not
          // awaited and may still run after this.
          Thread.sleep(1000);
        } catch (Exception ignored) {
        }
      }

      // The home and lock wallpapers have separate try blocks, so a failure on one does not stop
      // the other.
      if (getWallpaper && themeConfig.wallpaper != null) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppContext.getContext());
        try {
          Logger.info("set wallpaper home");
          if (!TextUtils.isEmpty(themeConfig.wallpaper.getHome())) {
            int id = iconPackResources.getIdentifier(themeConfig.wallpaper.getHome(), "drawable", AppSettings.getInstance().getIconPack());
            if (id != 0) {
              Bitmap bitmap = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);
              // On API 24 and up the home image goes to the system wallpaper only; below that the
              // single-argument setBitmap is used.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
              } else {
                wallpaperManager.setBitmap(bitmap);
              }
            }
          }
        } catch (Exception e) {
          Logger.exception("set wallpaper", e);
        }

        try {
          Logger.info("set wallpaper ls");
          if (!TextUtils.isEmpty(themeConfig.wallpaper.lockScreen)) {
            int id = iconPackResources.getIdentifier(themeConfig.wallpaper.lockScreen, "drawable", AppSettings.getInstance().getIconPack());
            if (id != 0) {
              Bitmap bitmap = BitmapFactory.decodeResource(iconPackResources, id, uniformOptions);
              // The lock-screen image is only applied on API 24 and up, because the flag-based
              // setBitmap exists only there.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
              }
            }
          }
        } catch (Exception e) {
          Logger.exception("set wallpaper ls", e);
        }
      }
    }
  }

  /**
   * Builds a non-applying instance on first use, which parses the pack without touching settings,
   * the desktop or wallpapers.
   */
  public static synchronized IconPackManager get() {
    if (instance == null) {
      instance = new IconPackManager(false, false, false, false);
    }
    return instance;
  }

  /**
   * Decodes a named pack drawable with the uniform options; returns null when the name is not
   * found.
   */
  public Bitmap getBitmap(String drawable) {
    int resId = iconPackResources.getIdentifier(drawable, "drawable", AppSettings.getInstance().getIconPack());
    if (resId != 0) {
      return BitmapFactory.decodeResource(iconPackResources, resId, uniformOptions);
    } else {
      return null;
    }
  }

  /**
   * Same lookup as above, then scaled to exactly width by height, ignoring aspect ratio.
   */
  public Bitmap getBitmap(String drawable, int width, int height) {
    int resId = iconPackResources.getIdentifier(drawable, "drawable", AppSettings.getInstance().getIconPack());
    if (resId != 0) {
      return getResizedBitmap(BitmapFactory.decodeResource(iconPackResources, resId, uniformOptions), height, width);
    } else {
      return null;
    }
  }

  /**
   * Returns null for an empty name, an unknown name or any loading error. Loading goes through
   * get(), which creates the shared instance if none exists.
   */
  public Drawable getDrawable(String drawable) {
    if (!TextUtils.isEmpty(drawable)) {
      try {
        int resId = iconPackResources.getIdentifier(drawable, "drawable", AppSettings.getInstance().getIconPack());
        if (resId != 0) {
          return ResourcesCompat.getDrawable(get().iconPackResources, resId, null);
        } else {
          return null;
        }
      } catch (Exception e) {
        return null;
      }
    }

    return null;
  }

  /**
   * Looks up a component key from the appfilter map and returns its pack drawable, or null when
   * the key is unmapped.
   */
  public Drawable getDrawableFromComponent(String componentName) {
    String value = hashMap.get(componentName);
    if (value != null) {
      return getDrawable(value);
    } else {
      return null;
    }
  }

  /**
   * Resolves a pack icon in two steps: first the component mapping, then an alias key chosen by
   * the app's position in DefaultAppList. If neither gives a drawable, the system icon is loaded
   * and drawn onto a pack background through getIcon(Drawable, Bitmap).
   */
  public Drawable getIcon(App app) {
    if (app == null) {
      return null;
    }
    String icon = null;
    icon = hashMap.get(app.getComponentName());
    // Index -1 (not a default app) and the absent cases 9, 10 and 16 keep the component lookup. A
    // matched case replaces it even when the alias key is missing. For example, index 1 with no
    // "PHONE" entry leaves icon null.
    switch (DefaultAppList.packageNames.indexOf(app.getPackageName())) {
      // Index 0 is this launcher: only its settings, theme and weather activities get alias keys,
      // and any other class keeps the component lookup.
      case 0:
        if (app.getClassName().equals(SettingsActivity.class.getName())) {
          icon = hashMap.get("LAUNCHER3");
        } else if (app.getClassName().equals(ThemeActivity.class.getName())) {
          icon = hashMap.get("THEME");
        } else if (app.getClassName().equals(WeatherActivity.class.getName())) {
          icon = hashMap.get("WEATHER");
        }
        break;
      case 1:
        icon = hashMap.get("PHONE");
        break;
      case 2:
        icon = hashMap.get("SMS");
        break;
      case 3:
        icon = hashMap.get("BROWSER");
        break;
      case 4:
        icon = hashMap.get("SETTINGS");
        break;
      case 5:
        icon = hashMap.get("CONTACTS");
        break;
      case 6:
        icon = hashMap.get("CALENDAR");
        break;
      case 7:
        icon = hashMap.get("CAMERA");
        break;
      case 8:
        icon = hashMap.get("CLOCK");
        break;
      case 11:
        icon = hashMap.get("CALCULATOR");
        break;
      case 12:
        icon = hashMap.get("GALLERY");
        break;
      case 13:
        icon = hashMap.get("FILEMANAGER");
        break;
      case 14:
        icon = hashMap.get("MUSIC");
        break;
      case 15:
        icon = hashMap.get("RECORAUDIO");
        break;
      case 17:
        icon = hashMap.get("EMAIL");
        break;
    }

    // An alias or component name that the pack lacks as a drawable falls through to the system
    // icon path.
    if (icon != null) {
      int id = iconPackResources.getIdentifier(icon, "drawable", AppSettings.getInstance().getIconPack());
      if (id != 0) {
        return ResourcesCompat.getDrawable(get().iconPackResources, id, null);
      }
    }

    Drawable bitmapIcon = null;
    // Entries without package info are built-in activities; only weather and theme have bundled
    // icons, and any other such entry ends up returning null.
    if (app.info == null) {
      if (app.getClassName().equals(WeatherActivity.class.getName())) {
        bitmapIcon = ResourcesCompat.getDrawable(AppContext.getContext().getResources(), R.drawable.ic_ios_weather, null);
      } else if (app.getClassName().equals(ThemeActivity.class.getName())) {
        bitmapIcon = ResourcesCompat.getDrawable(AppContext.getContext().getResources(), R.drawable.ic_ios_theme, null);
      }
    } else {
      bitmapIcon = app.info.loadIcon(AppContext.getContext().getPackageManager());
    }

    if (bitmapIcon == null) {
      return null;
    }

    // Item.newAppItem's grid position decides which background getBack returns for this app.
    return getIcon(bitmapIcon, getBack(Item.newAppItem(app)));
  }

  /**
   * Renders an icon onto a pack background. The icon is drawn into a square bitmap, scaled by the
   * pack factor and centered, cut by the mask, laid over the background and topped with the upon
   * overlay.
   */
  public Drawable getIcon(Drawable d, Bitmap back) {
    // When the theme settings turn backgrounds off, the source icon is only wrapped, with no pack
    // styling.
    if (!ThemeSettings.get().usingBack()) {
      return new IconDrawable(d);
    }

    int originalWidth = d.getIntrinsicWidth();

    int width = originalWidth;
    int mMaxBitmapSize = 192;

    // An intrinsic width of -1 means the drawable has no size, so the cell width is used; the
    // result is then capped at 192. For example, a 256 px icon renders at 192.
    if (width == -1) {
      width = AppSettings.getInstance().getCellWidth();
    }
    width = Math.min(width, mMaxBitmapSize);

    Drawable result = new IconDrawable(d, false);
    result.setBounds(0, 0, width, width);

    try {
      Paint defaultPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
      defaultPaint.setAntiAlias(true);
      Paint iconBackPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
      iconBackPaint.setAntiAlias(true);
      Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
      maskPaint.setAntiAlias(true);
      maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

      Bitmap bmpOriginal;  // Bitmap to hold the original app icon
      try {
        bmpOriginal = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
      } catch (Exception e) {
        // If the square bitmap cannot be created, the wrapped, unstyled drawable is returned.
        return result;
      }

      result.setBounds(0, 0, width, width);
      result.draw(new Canvas(bmpOriginal));

      Bitmap bmpResult = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
      Bitmap bmpScale = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

      Canvas canvasResult = new Canvas(bmpResult);

      if (back != null) {
        // The background is stretched to exactly width by width with a matrix, so its own size
        // does not matter.
        canvasResult.drawBitmap(back, getResizedMatrix(back, width, width), iconBackPaint);
      }

      Canvas cav = new Canvas(bmpScale);

      Bitmap bmpScale2 = getResizedBitmap(bmpOriginal, (int) (width * scale), (int) (width * scale));
      // Integer math centers the scaled icon. For example, width 192 and scale 0.8 give a scaled
      // side of (int)153.6 = 153, and 192 - 76 - 96 = 20 on each axis.
      int left = bmpScale.getWidth() - bmpScale2.getWidth() / 2 - bmpScale.getWidth() / 2;
      int tottom = bmpScale.getWidth() - bmpScale2.getWidth() / 2 - bmpScale.getWidth() / 2;

      cav.drawBitmap(bmpScale2, left, tottom, defaultPaint);

      // The mask is drawn onto the icon layer, not onto the background, so DST_OUT removes only
      // icon pixels where the mask is opaque.
      if (mask != null) {
        cav.drawBitmap(mask, getResizedMatrix(mask, width, width), maskPaint);
      }

      canvasResult.drawBitmap(getResizedBitmap(bmpScale, width, width), 0, 0, defaultPaint);

      if (upon != null) {
        canvasResult.drawBitmap(upon, getResizedMatrix(upon, width, width), defaultPaint);
      }

      // Only reached when every step succeeded; any exception keeps the wrapped drawable created
      // above.
      result = new BitmapDrawable(AppContext.getContext().getResources(), bmpResult);
    } catch (Exception ignored) {
      Logger.error("iconPackManager getIcon " + ignored.getMessage());
    }

    return result;
  }

  /**
   * Produces a new bitmap stretched to the target size, with filtering. Width and height scale
   * independently, so aspect ratio is not kept.
   */
  private static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
    int width = bm.getWidth();
    int height = bm.getHeight();
    float scaleWidth = ((float) newWidth) / width;
    float scaleHeight = ((float) newHeight) / height;
    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);
    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    return resizedBitmap;
  }

  /**
   * Gives a scale matrix for drawing at the target size without allocating a bitmap. For example,
   * a 384 px mask drawn at 192 gets a scale of 0.5.
   */
  private static Matrix getResizedMatrix(Bitmap bm, int newHeight, int newWidth) {
    int width = bm.getWidth();
    int height = bm.getHeight();
    float scaleWidth = ((float) newWidth) / width;
    float scaleHeight = ((float) newHeight) / height;
    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);
    return matrix;
  }

  /**
   * Pairs the shortcut's cached icon, styled with a background chosen by the item's position, with
   * the pack icon of its owning app. Falls back to the app icon in both roles, or null when
   * neither exists.
   */
  public Drawable getShortcutIcon(Item realItem) {
    Drawable iconDrawable = LauncherUtils.loadCachedIcon(AppContext.getContext(), Integer.toString(realItem.getId()));

    Drawable packageIcon = getIcon(AppManager.getInstance(AppContext.getContext()).findAppByPackage(realItem.getPackageName()));
    if (iconDrawable != null) {
      return new ShortcutDrawable(getIcon(iconDrawable, getBack(realItem)), packageIcon);
    } else if (packageIcon != null) {
      return new ShortcutDrawable(packageIcon, packageIcon);
    } else {
      return null;
    }
  }

  /**
   * Replaces the shared instance with a fully applying one, which updates settings, desktop items,
   * fonts, widgets and wallpapers.
   */
  public static synchronized void init() {
    instance = new IconPackManager(true, true, true, true);
  }

  /**
   * Always applies theme settings; the flags only decide whether fonts, wallpapers and widgets are
   * handled.
   */
  public static synchronized void init(boolean getFont, boolean getWallpaper, boolean getWidget) {
    instance = new IconPackManager(true, getFont, getWallpaper, getWidget);
  }

  /**
   * Clears the cached bitmaps and map before dropping the instance; the next get() re-parses the
   * pack without applying it.
   */
  public static void release(boolean clear) {
    if (instance == null) return;

    instance.hashMap.clear();
    instance.iconPackResources = null;
    instance.uniformOptions = null;
    instance.back = null;
    instance.back1 = null;
    instance.back2 = null;
    instance.back3 = null;
    instance.mask = null;
    instance.upon = null;

    // With clear set, theme-driven label and notification colors and ThemeSettings are reset too.
    if (clear) {
      AppSettings.getInstance().setLabelColor(-1);
      AppSettings.getInstance().clearNotificationColors();
      ThemeSettings.get().clear();
    }

    instance = null;
  }

  /**
   * Picks one of up to four backgrounds for an item and remembers the choice per package and class
   * key, so the same app keeps its background across calls.
   */
  public Bitmap getBack(Item item) {
    int x = item.x;
    int y = item.y;
    String key = item.getPackageName() + "_" + item.getClassName();
    // Items with a negative coordinate, as used outside the grid, always get the primary
    // background, even when it is null.
    if (x < 0 || y < 0) {
      return back;
    }

    ArrayList<Bitmap> backs = new ArrayList<>();

    if (back != null) {
      backs.add(back);
    }

    if (back1 != null) {
      backs.add(back1);
    }

    if (back2 != null) {
      backs.add(back2);
    }

    if (back3 != null) {
      backs.add(back3);
    }

    // A stored choice is only reused when it still indexes a loaded background; otherwise a new
    // one is computed.
    int position = ThemeSettings.get().positionBack(key);
    if (position > -1 && position < backs.size()) {
      return backs.get(position);
    }

    // With no backgrounds loaded this returns back, which is null here because an empty list means
    // all four are null.
    if (backs.size() < 1) {
      return back;
    }

    // pick a background from the item's grid position and remember it
    position = (x % backs.size() + y % backs.size()) % backs.size();
    ThemeSettings.get().positionBack(key, position);

    return backs.get(position);
  }

  /**
   * True only when the selected pack is another package and that package is installed.
   */
  public boolean customIconPack() {
    return !AppContext.getContext().getPackageName().equals(AppSettings.getInstance().getIconPack()) && StringUtils.isAppInstalled(AppContext.getContext(), AppSettings.getInstance().getIconPack());
  }
}
