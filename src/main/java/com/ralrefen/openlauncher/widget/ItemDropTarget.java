package com.ralrefen.openlauncher.widget;

import android.view.View;

import com.ralrefen.openlauncher.model.Item;

// A container items can be dragged out of and dropped into (desktop, dock, slide-menu page, folder)
public interface ItemDropTarget {
    // remember the dragged view and detach it from its page
    void setLastItem(View view);

    // remove a view from the container
    void onViewDetached(View view);

    // create the view of an item and add it at cell x, y
    boolean tryAddItem(Item item, int x, int y);

    default void resetPivot() {
    }
}
