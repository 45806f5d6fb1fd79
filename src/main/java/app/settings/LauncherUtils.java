/*
 * Static helpers the launcher uses for bitmaps, dialogs, icon caching and starting activities.
 * Launches flow from startApp or startItem into startIntent, which hands launchIntent to
 * ThreadUtils.execute. launchIntent chooses animation options, sends locked apps to
 * AppLockPassActivity, falls back to the package's launch intent, and records the package as
 * recent. goHome follows the same route through launchHome. Cached icons are PNG files in an icons
 * folder under the app's files directory; saveIcon writes them and loadCachedIcon reads them, both
 * keyed by the given app name.
 */
package app.settings;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.theme.ItemIconPack;
import com.ralrefen.openlauncher.widget.BlurViewNotification;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.StringUtils;
import app.util.ThreadUtils;

public class LauncherUtils {
    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills the size fields in
     * options. The second returns the full bitmap at sample size 1, or null when the file cannot
     * be decoded.
     */
    public static Bitmap decodeBitmapFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = 1;

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


        /**
         * Shows a non-cancelable number-picker dialog and returns its NumberPicker so the caller
         * can adjust it further. The listener fires only on OK and only when the value differs
         * from curValue: with curValue 5, pressing OK at 5 just closes the dialog, while picking 7
         * calls onValueSelected(7).
         */
        public static NumberPicker showSizePickerDialog(Activity activity, String title, int minValue, int maxValue, final int curValue, SizeChangeListener listener) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final View view = activity.getLayoutInflater().inflate(R.layout.tool_dialog_number_picker, null);
            builder.setView(view);
            // Back and outside taps do not close the dialog, so only the OK and Cancel views
            // dismiss it.
            builder.setCancelable(false);

            TextViewExt tvTile = view.findViewById(R.id.tool_dialog_number_picker_tvTitle);
            tvTile.setText(title);

            NumberPicker pickerDial = view.findViewById(R.id.tool_dialog_number_picker_numberPicker);
            pickerDial.setMaxValue(maxValue);
            pickerDial.setMinValue(minValue);
            if (curValue <= maxValue && curValue >= minValue)
                pickerDial.setValue(curValue);

            pickerDial.setValue(curValue);

            final AlertDialog dialog = builder.create();
            dialog.show();

            view.findViewById(R.id.tool_dialog_number_picker_tvOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerDial.getValue() != curValue && listener != null)
                        listener.onValueSelected(pickerDial.getValue());
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.tool_dialog_number_picker_tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without notifying the listener.
                    dialog.dismiss();
                }
            });

            // Dark mode only recolors the root layout's background; the dialog is not built with a
            // dark theme.
            if (AppSettings.getInstance().isDarkMode()) {
                View rlAll = view.findViewById(R.id.rlAll);
                rlAll.setBackgroundColor(ContextCompat.getColor(activity, R.color.Dark_Background));
            }
            return pickerDial;
        }

    /**
     * Converts dp to pixels using the display density and rounds the result; for example, 16 dp at
     * density 2.0 gives 32. With a null context, the dp value is returned unchanged.
     */
    public static int dpToPx(int dp, Context context) {
            if (context == null) {
                return dp;
            }
            Resources r = context.getResources();
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        }

    /**
     * A BitmapDrawable that has a bitmap returns that bitmap as is rather than redrawing it. Any
     * other drawable is rendered onto a new ARGB_8888 bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(final Drawable batteryDrawable) {
            if (batteryDrawable == null) {
                return null;
            }
            if (batteryDrawable instanceof BitmapDrawable && ((BitmapDrawable) batteryDrawable).getBitmap() != null) {
                return ((BitmapDrawable) batteryDrawable).getBitmap();
            }
            final Bitmap puffin;
            // Unsized drawables report -1, and createBitmap rejects sizes of zero or less, so any
            // non-positive width or height falls back to a 1x1 bitmap.
            if (batteryDrawable.getIntrinsicWidth() <= 0 || batteryDrawable.getIntrinsicHeight() <= 0) {
                puffin = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            else {
                puffin = Bitmap.createBitmap(batteryDrawable.getIntrinsicWidth(), batteryDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            final Canvas canvas = new Canvas(puffin);
            // Bounds are set to the whole canvas so the drawable fills the bitmap instead of
            // drawing into whatever bounds it had before.
            batteryDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            batteryDrawable.draw(canvas);
            return puffin;
        }

    /**
     * Depth-first walk in child order. Any ViewGroup child is searched recursively and not tested
     * itself, so only non-group BlurViewNotification views are collected.
     */
    public static ArrayList<BlurViewNotification> findBlurViews(final ViewGroup grp) {
        final ArrayList<BlurViewNotification> views = new ArrayList<BlurViewNotification>();
        for (int childCount = grp.getChildCount(), i = 0; i < childCount; ++i) {
            final View view = grp.getChildAt(i);
            if (view instanceof ViewGroup) {
                views.addAll(findBlurViews((ViewGroup)view));
            }
            else if (view instanceof BlurViewNotification) {
                views.add((BlurViewNotification) view);
            }
        }
        return views;
    }

    /**
     * Uses the Dialog_Dark style when the dark-mode setting is on, and otherwise the context's
     * default theme.
     */
    public static AlertDialog.Builder createDialogBuilder(final Context context) {
        if (AppSettings.getInstance().isDarkMode()) {
            return new AlertDialog.Builder(context, R.style.Dialog_Dark);
        }
        else {
            return new AlertDialog.Builder(context);
        }
    }

    /**
     * Builds a home intent for this app alone: setPackage keeps resolution inside its own package,
     * so other launchers are not offered. The activity starts in a new task, without animation,
     * and is kept out of recents. launchHome builds the same intent inline.
     */
    public static Intent createHomeIntent(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        home.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        home.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        home.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        home.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        home.setPackage(context.getPackageName());
        return home;
    }

    /**
     * Returns null when no icon file exists for appName or when the file cannot be decoded.
     */
    public static Drawable loadCachedIcon(Context context, String appName) {
        Drawable drawable = null;
        File file = new File(context.getFilesDir() + "/icons/" + appName + ".png");
        if (file.exists()) {
            Bitmap bitmap = LauncherUtils.decodeBitmapFile(file.toString());
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return drawable;
    }

    /**
     * Appends one ItemIconPack for each activity that resolves the intent, skipping this app's own
     * package and three hard-coded package names. The contains check drops entries already in the
     * list, so repeated calls can fill one shared list.
     */
    public static void addIconPacks(Context context, ArrayList<ItemIconPack> itemIconPacks, Intent intent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {

            if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            if (resolveInfo.activityInfo.packageName.equals("com.launcher.ios11.iphonex")) {
                continue;
            }
            if (resolveInfo.activityInfo.packageName.equals("com.xos.iphonex.iphone.applelauncher")) {
                continue;
            }

            if (resolveInfo.activityInfo.packageName.equals("com.launcher.launcher2022")) {
                continue;
            }
            ItemIconPack item = new ItemIconPack(resolveInfo.loadLabel(context.getPackageManager()).toString(), resolveInfo.activityInfo.packageName);
            if (!itemIconPacks.contains(item)) {
                itemIconPacks.add(item);
            }
        }
    }

    /**
     * Never returns null: a null, empty or malformed URI yields an empty Intent; otherwise the
     * result of Intent.parseUri with no flags. intentToUri produces the string form this reads
     * back.
     */
    public static Intent parseIntentUri(String uri) {
        Intent intent;
        if (uri == null || uri.isEmpty()) {
            intent = new Intent();
        }
        else {
            try {
                intent = new Intent();
                intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException ex) {
                intent = new Intent();
            }
        }
        return intent;
    }

    /**
     * Focus is cleared before hiding. The hide request works through the field's window token, so
     * the field must be attached to a window for the keyboard to close.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        if (editText.hasFocus()) {
            editText.clearFocus();
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Runs through ThreadUtils.execute from startIntent. An exception that escapes the inner
     * handlers, such as one from an intent with no component, reaches the outer catch. That catch
     * posts the uninstalled-app toast to the main looper, because a Toast needs a looper thread.
     */
    private static void launchIntent(View view, Context context, Intent intent) {
        try {
            final ActivityOptions options;
            // On API 23 and up, the launch animates: a clip reveal from the given view's measured
            // bounds, or the app's enter and exit animations when no view is given. Below API 23,
            // options stay null and plain startActivity is used.
            if (Build.VERSION.SDK_INT >= 23) {
                if (view != null) {
                    options = ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                }
                else {
                    options = ActivityOptions.makeCustomAnimation(context, R.anim.enter_app, R.anim.exit_app);
                }
            }
            else {
                options = null;
            }
            // The cast requires the application context to be the app's Application class; it is
            // used only to record the recent app at the end.
            Application app = ((Application) context.getApplicationContext());

            // Locked apps are opened through the pass screen
            if (AppSettings.getInstance().getStyleAppLock() != -1
                    && ItemManager.getInstance().isAppLocked(intent.getComponent().getPackageName(), intent.getComponent().getClassName())) {
                // Applies only when an app-lock style is set (not -1) and ItemManager reports this
                // package and class as locked. The pass screen receives both names as the
                // packageName and className extras.
                Intent intentPass = new Intent(context, AppLockPassActivity.class);
                intentPass.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentPass.putExtra("packageName", intent.getComponent().getPackageName());
                intentPass.putExtra("className", intent.getComponent().getClassName());

                if (options == null)
                    context.startActivity(intentPass);
                else
                    context.startActivity(intentPass, options.toBundle());
            } else {
                // The first attempt starts the exact component named in the intent.
                try {
                    if (options == null)
                        context.startActivity(intent);
                    else
                        context.startActivity(intent, options.toBundle());
                    Logger.debug("000000000000 " + intent);
                } catch (Exception e) {
                    // Fall back to the package's own launch intent
                    PackageManager pm = context.getPackageManager();
                    // Any failure of this second start goes to StringUtils.onLaunchFailed with the
                    // package name.
                    Intent intent1 = pm.getLaunchIntentForPackage(intent.getComponent().getPackageName());

                    try {
                        if (options == null)
                            context.startActivity(intent1);
                        else
                            context.startActivity(intent1, options.toBundle());
                        Logger.debug("11111111111 " + intent);
                    } catch (Exception e1) {
                        StringUtils.onLaunchFailed(context, intent.getComponent().getPackageName());
                    }
                }
            }

            // Reached by every path whose failures were caught above, so the package is recorded
            // as recent even after the lock screen or a reported launch failure.
            app.database.addRecentAppWithDefaultStatus(intent.getComponent().getPackageName());
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LauncherUtils.showToast(context, R.string.toast_app_uninstalled);
                }
            });
        }
    }

    /**
     * Starts this app's home through the package-restricted home intent. If that throws, it
     * retries with an explicit Home activity intent, and a second failure is silently ignored.
     */
    private static void launchHome(Context context) {
        try {
            final Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            home.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            home.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            home.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            home.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            home.setPackage(context.getPackageName());
            context.startActivity(home);
        } catch (Exception e) {
            try {
                final Intent homeMain = new Intent(context, Home.class);
                homeMain.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                homeMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(homeMain);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Removes the cached PNG for appName when it exists; saveIcon calls this before writing.
     */
    private static void deleteIconFile(Context context, String appName) {
        File iconFile = new File(context.getFilesDir() + "/icons/" + appName + ".png");
        if (iconFile.exists()) {
            try {
                iconFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap as a PNG into the icons folder. It creates the folder if needed and
     * removes any old file first, so loadCachedIcon then returns the new image. Errors are only
     * logged, so callers cannot tell a failed save from a successful one.
     */
    public static void saveIcon(Context context, Bitmap bitmap, String appName) {
        File dir = new File(context.getFilesDir() + "/icons");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imageFile = new File(context.getFilesDir() + "/icons/" + appName + ".png");

        deleteIconFile(context, appName);

        try {
            imageFile.createNewFile();
        }
        catch (IOException ex) {
            Logger.error("save icon 1: " + ex.getMessage());
        }

        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        }
        catch (Exception e) {
            Logger.error("save icon 2: " + e.getMessage());
        }
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view; SHOW_FORCED keeps
     * the keyboard up until it is hidden explicitly.
     */
    public static void showKeyboard(Context context, EditText editText) {
        if (!editText.hasFocus()) {
            editText.requestFocus();
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Builds an explicit ACTION_MAIN intent from the app's package and class. A non-null view
     * becomes the origin of the clip-reveal animation in launchIntent.
     */
    public static void startAppWithView(Context context, App app, View view) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(app.getPackageName(), app.getClassName());
        LauncherUtils.startIntent(context, intent, view);
    }


    /**
     * On API 25 and up, shortcuts start through LauncherApps.startShortcut, using the item's
     * stringValue as the shortcut id and the current user. If that throws, and for every other
     * item type, the stored item.intent goes through startIntent instead.
     */
    public static void startItemWithView(Context context, Item item, View view) {
        if (item.getType() == Item.Type.SHORTCUT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                // "launcherapps" is the value of Context.LAUNCHER_APPS_SERVICE.
                LauncherApps launcher = (LauncherApps) context.getSystemService("launcherapps");
                launcher.startShortcut(item.getPackageName(), item.stringValue, null, null, Process.myUserHandle());
            } catch (Exception e) {
                startIntent(context, item.intent, view);
            }
        } else {
            startIntent(context, item.intent, view);
        }
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns an empty string for null, and otherwise the intent's URI form with no flags.
     */
    public static String intentToUri(Intent intent) {
        String s = "";
        if (intent == null)
            return s;

        s = intent.toUri(0);
        return s;
    }

    public static void logObject(Object o) {
        if (o != null)
            Logger.debug(o.toString());
    }

    public static void startIntent(Context context, Intent intent, View view) {
        // launchIntent posts its toast to the main looper itself, so it works on whatever thread
        // execute runs it.
        ThreadUtils.execute(() -> LauncherUtils.launchIntent(view, context, intent));
    }

    public static void startApp(Context context, App app) {
        // A null view means the custom enter and exit animation is used on API 23 and up.
        startAppWithView(context, app, null);
    }

    public static void goHome(Context context) {
        // Same hand-off as startIntent, but for the home screen.
        ThreadUtils.execute(() -> LauncherUtils.launchHome(context));
    }

    public static void startItem(Context context, Item item) {
        // A null view gives the non-reveal animation whenever the item falls back to startIntent.
        startItemWithView(context, item, null);
    }

}
