/*
 * Notified with the full app list, then with single additions and removals by package.
 */
package app.settings;

import com.ralrefen.openlauncher.model.App;

import java.util.List;

public interface OnAppsChangedListener {
    void onAppsLoaded(List<App> apps);

    void onAppAdded(App app);

    void onAppRemoved(String packageName);
}
