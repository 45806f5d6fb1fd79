/*
 * A callback that receives one selected string as its name argument.
 */
package com.ralrefen.openlauncher.widget;

public interface OnStringSelectedListener {
    void onSelected(String name);
}
