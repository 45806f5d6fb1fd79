/*
 * Callback that receives the App a user picked from a list.
 */
package app.ui.adapter;

import com.ralrefen.openlauncher.model.App;

public interface AppSelectListener {
    void onAppSelected(App app);
}
