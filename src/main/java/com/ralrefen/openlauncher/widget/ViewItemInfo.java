package com.ralrefen.openlauncher.widget;

import android.view.View;

import com.ralrefen.openlauncher.model.Item;

// The view being dragged on the desktop together with its item
public class ViewItemInfo {
    public View view;
    public Item item;

    public ViewItemInfo(View view, Item item) {
        this.view = view;
        this.item = item;
    }
}
