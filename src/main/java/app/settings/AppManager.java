/*
 * Keeps the launcher's in-memory list of launchable activities and a filtered, cached list of the
 * apps to show. A full scan runs on a background thread and queries all launcher activities. It
 * puts apps whose package is in DefaultAppList.packageNames at the front and inserts the built-in
 * weather and theme entries. It may also seed the dock once, then replaces allApps, clears the
 * showApps cache and notifies the listener. Package add and remove broadcasts update both lists in
 * place. Lookups and list updates synchronize on the instance, while invalidateShowApps and
 * setListener do not.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.ThemeActivity;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.launcher.launcher2022.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.ThreadUtils;
import app.settings.OnAppsChangedListener;

public class AppManager {
    private Context context;
    /**
     * Live list in display order; loadApps refills this same object, so callers holding the result
     * of getAllApps see new contents.
     */
    private ArrayList<App> allApps;
    /**
     * Created lazily by getInstance with the first context passed; contexts from later calls are
     * ignored.
     */
    private static AppManager instance;
    private PackageManager packageManager;




    /**
     * Single observer; setListener replaces any previous one, and null means no callbacks are
     * made.
     */
    private OnAppsChangedListener listener = null;

    /**
     * Starts empty; nothing is loaded until reloadApps is called.
     */
    public AppManager(Context context) {
        this.allApps = new ArrayList<>();
        this.context = context;
        this.packageManager = context.getPackageManager();
    }


    /**
     * Retries until a scan yields at least one app, sleeping 3 seconds after each empty attempt;
     * it is meant to run on the background thread started by loadAppsAsync.
     */
    private void loadApps() {
        // Kept across retries: a partial list from a failed pass is still used
        List<App> newApps = new ArrayList<>();
        while (true) {
            try {
                try {
                    // A failure here is only logged; the scan still goes on with whatever
                    // packageNames holds.
                    DefaultAppList.refreshDefaultApps(getContext());
                } catch (Exception e) {
                    Logger.error("add package name default", e);
                }

                App ad = null;
                App books = null;
                App message = null;
                App myFiles = null;

                Intent intentLoad = new Intent(Intent.ACTION_MAIN, null);
                intentLoad.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intentLoad, 0);
                // Counts the default-package apps placed so far; each one is inserted at this
                // index, so defaults keep their scan order ahead of the rest, e.g. scan order A,
                // D1, D2 gives [A], then [D1, A], then [D1, D2, A].
                int removeLabel = 0;

                for (ResolveInfo resolveInfo : resolveInfos) {
                    App app = new App(context, resolveInfo);

                    try {
                        // The first package whose name contains "calculator" fills slot 11 of
                        // packageNames when that slot exists and is empty; later matches see it
                        // filled and change nothing.
                        if (app.getPackageName().toLowerCase().contains("calculator")) {
                            if (DefaultAppList.packageNames.size() > 11 && TextUtils.isEmpty(DefaultAppList.packageNames.get(11))) {
                                DefaultAppList.packageNames.set(11, app.getPackageName());
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("cal", e);
                    }
                    // The lookups stop once all four are found; an exception such as an index past
                    // the end of packageNames is swallowed, so the app is still added below.
                    if (ad == null || books == null || message == null || myFiles == null) {
                        try {
                            if (app.getPackageName().equals(DefaultAppList.packageNames.get(1))) {
                                ad = app;
                            } else if (app.getPackageName().equals(DefaultAppList.packageNames.get(2))) {
                                books = app;
                            } else if (app.getPackageName().equals(DefaultAppList.packageNames.get(3))) {
                                message = app;
                            } else if (app.getPackageName().equals(DefaultAppList.packageNames.get(10))) {
                                myFiles = app;
                            }
                        } catch (Exception e) {

                        }
                    }


                    if (DefaultAppList.packageNames.contains(resolveInfo.activityInfo.packageName)) {
                        // Move default apps to the front of the list
                        if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                            // The launcher's own package goes to index 0; later defaults are
                            // inserted at index 1 or higher, so it stays first.
                            newApps.add(0, app);
                        } else {
                            newApps.add(removeLabel, app);
                        }
                        removeLabel++;
                    } else if (!newApps.contains(app)) { // Prevent duplicate entries
                        newApps.add(app);
                    }

                }

                // add(1, ...) on an empty list would throw, so the built-in entries are only
                // inserted when the scan found something.
                if (newApps.size() > 0) {
                    // Built-in weather and theme entries follow the first app
                    newApps.add(1, new App(context, context.getString(R.string.weather_detail_app_label),
                            context.getPackageName(), WeatherActivity.class.getName()));
                    newApps.add(2, new App(context, context.getString(R.string.theme_title),
                            context.getPackageName(), ThemeActivity.class.getName()));
                }

                // Each found app is saved at position 0 of the dock, and clearing the setting
                // limits this to the first successful pass; errors here are swallowed so the list
                // is still published.
                try {
                    // Put the found default apps on the dock once
                    if (AppSettings.getInstance().isAddDefaultDockApps()) {
                        if (ad != null) {
                            ItemManager.getInstance().saveItem(Item.newAppItemDock(ad), 0, DefaultAppList.LaunchLocation.Dock, false);
                        }
                        if (books != null) {
                            ItemManager.getInstance().saveItem(Item.newAppItemDock(books), 0, DefaultAppList.LaunchLocation.Dock, false);
                        }
                        if (message != null) {
                            ItemManager.getInstance().saveItem(Item.newAppItemDock(message), 0, DefaultAppList.LaunchLocation.Dock, false);
                        }
                        if (myFiles != null) {
                            ItemManager.getInstance().saveItem(Item.newAppItemDock(myFiles), 0, DefaultAppList.LaunchLocation.Dock, false);
                        }
                        AppSettings.getInstance().setAddDefaultDockApps(false);
                    }
                } catch (Exception e) {

                }
            } catch (Exception e) {
                Logger.error("get all apps", e);
            }


            // This check sits outside the try, so a pass that threw after collecting some apps
            // still publishes that partial list.
            if (newApps.size() > 0) {
                // Update app lists
                synchronized (this) {
                    // Replacing the contents and nulling showApps under the same lock makes the
                    // next getShowApps filter the fresh list rather than a stale one.
                    allApps.clear();
                    allApps.addAll(newApps);

                    // Reset showApps to null
                    showApps = null;
                }

                if (listener != null) {
                    // Called outside the lock, on the background thread.
                    listener.onAppsLoaded(newApps);
                }
                return;
            } else {
                try {
                    Logger.debug("------------- sleep");
                    // Interruption is ignored and the loop simply scans again.
                    Thread.sleep(3000);
                } catch (Exception e) {

                }
            }
        }


    }


    /**
     * Matches both the package and the class of the intent's component; a null intent, or one
     * without a component, gives null.
     */
    public synchronized App findAppByIntent(Intent intent) {
        try {
            if (intent == null || intent.getComponent() == null) {
                return null;
            }

            String packageName = intent.getComponent().getPackageName();
            String className = intent.getComponent().getClassName();

            for (App app : getAllApps()) {
                if (app.getClassName().equals(className) && app.getPackageName().equals(packageName)) {
                    return app;
                }
            }
        } catch (Exception e) {
            Logger.error("findApp", e);
        }
        return null;
    }


    /**
     * A null item gives null; otherwise the item's intent is matched by component.
     */
    public synchronized App findAppByItem(Item item) {
        if (item == null) {
            return null;
        }
        return findAppByIntent(item.getIntent());
    }

    /**
     * Returns the first entry in allApps order, so a package with several launcher activities
     * yields whichever sits earliest.
     */
    public synchronized App findAppByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        for (App app : getAllApps()) {
            if (app.getPackageName().equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    public synchronized App findAppByPackageAndClass(String packageName, String className) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return null;
        }
        for (App app : getAllApps()) {
            if (app.getPackageName().equals(packageName) && app.getClassName().equals(className)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Same as findAppByPackage but over the filtered list, which may be rebuilt by this call.
     */
    public synchronized App findShowAppByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        for (App app : getShowApps()) {
            if (app.getPackageName().equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    private ArrayList<App> showApps;



    public Context getContext() {
        return context;
    }

    /**
     * Not synchronized, so the lazy creation is not guarded against concurrent first calls.
     */
    public static AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
        return instance;
    }

    private void handlePackageIntent(Intent intent) {
        onPackageChanged(intent);
    }

    /**
     * Returns at once; the result arrives through the listener's onAppsLoaded.
     */
    public void reloadApps() {
        loadAppsAsync();
    }

    public synchronized ArrayList<App> getAllApps() {
        return allApps;
    }

    /**
     * Listener callbacks from onPackageChanged therefore run on the background thread.
     */
    @SuppressLint("WrongConstant")
    public void onPackageChangedAsync(Intent intent) {
        ThreadUtils.runInBackground(() -> {
            handlePackageIntent(intent);
        });
    }

    @SuppressLint("WrongConstant")
    private void loadAppsAsync() {
        ThreadUtils.runInBackground(() -> {
            loadApps();
        });
    }

    /**
     * Cached until loadApps or invalidateShowApps nulls it; if building throws, the error is
     * logged and an uncached empty list is returned.
     */
    public synchronized ArrayList<App> getShowApps() {
        try {
            if (showApps == null) {
                showApps = new ArrayList<>();
                // Iterate over all apps and filter those that should be displayed
                for (App app : getAllApps()) {
                    // Apps whose stored icon state is Gone are left out; any other state keeps the
                    // app.
                    if (ItemManager.getInstance().getAppState(Item.toIntent(app)) != DefaultAppList.AppIconState.Gone.ordinal()) {
                        if (showApps != null) {
                            showApps.add(app);
                        }
                    }
                }
            }
            return showApps;
        } catch (Exception e) {
            Logger.error("getShowApps", e);
            return new ArrayList<>();
        }

    }

    /**
     * Only ACTION_PACKAGE_ADDED and ACTION_PACKAGE_FULLY_REMOVED are handled; the package name is
     * the scheme-specific part of the data URI, e.g. package:com.example.x gives com.example.x.
     */
    public synchronized void onPackageChanged(Intent intent) {
        try {
            final String packageName = intent.getData().getSchemeSpecificPart();

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                try {
                    // Marks the new package as a recent app; a failure is logged and the add goes
                    // on.
                    Application.getInstance().database.addRecentApp(packageName, "1");
                } catch (Exception e) {
                    Logger.error("onAppUpdated(context,intent) 0", e);
                }

                Intent newIntent = new Intent(Intent.ACTION_MAIN, null);
                newIntent.setPackage(packageName);
                newIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                // Picks a single launcher activity for the package; a package without one is not
                // added.
                ResolveInfo resolveInfo = packageManager.resolveActivity(newIntent, 0);
                if (resolveInfo == null) {
                    return;
                }

                App newApp = new App(Application.getInstance(), resolveInfo);
                // Duplicates are detected through App.equals.
                if (!allApps.contains(newApp)) {
                    allApps.add(newApp);
                    try {

                        // Inserts before the first shown app whose label collates at or after the
                        // new one, e.g. shown labels [Alpha, Delta] with new label Charlie puts it
                        // at index 1.
                        for (int i = 0; i < getShowApps().size(); i++) {
                            App app2 = getShowApps().get(i);
                            if (Collator.getInstance().compare(app2.getLabel(), newApp.getLabel()) >= 0) {
                                getShowApps().add(i, newApp);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("onAppUpdated(context,intent) 1", e);
                    }


                    // Appends when no shown label sorted at or after the new one.
                    if (!getShowApps().contains(newApp)) {
                        getShowApps().add(newApp);
                    }

                    if (listener != null) {
                        listener.onAppAdded(newApp);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
                // The index only advances when nothing is removed, because removal shifts the next
                // entry into slot i, and N shrinks with the list; e.g. [X, X, Y] removing X checks
                // index 0 twice, then Y.
                int N = allApps.size();
                for (int i = 0; i < N; ) {
                    if (allApps.get(i).getPackageName().equals(packageName)) {
                        App appInfo = allApps.get(i);
                        allApps.remove(i);
                        if (showApps != null) {
                            // The cache is only touched when it has been built; otherwise it is
                            // rebuilt later from allApps.
                            showApps.remove(appInfo);
                        }
                        --N;
                    } else {
                        ++i;
                    }
                }

                if (listener != null) {
                    // Sent with the package name even when no entry matched.
                    listener.onAppRemoved(packageName);
                }
            }
        } catch (Exception e) {
            Logger.error("onAppUpdated(context,intent) 2", e);
        }
    }

    /**
     * Not synchronized; the next getShowApps rebuilds the filtered list.
     */
    public void invalidateShowApps() {
        this.showApps = null;
    }

    public void setListener(OnAppsChangedListener listener) {
        this.listener = listener;
    }
}
