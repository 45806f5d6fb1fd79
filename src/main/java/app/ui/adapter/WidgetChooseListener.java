/*
 * Callbacks for picking a widget, closing, refreshing and confirming a choice.
 */
package app.ui.adapter;

import com.ralrefen.openlauncher.model.WidgetChooseItem;

public interface WidgetChooseListener {
    void onWidgetChosen(WidgetChooseItem item);

    void onCloseRequested();
    void onRefresh();
    void onConfirm();
}
