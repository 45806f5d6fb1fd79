package app.ui.adapter;

import com.ralrefen.openlauncher.model.App;

/**
 * Click callbacks for the trailing add row or an app row.
 */
public interface AppSearchListener {
    void onAddClick();

    void onAppClick(App app);
}
