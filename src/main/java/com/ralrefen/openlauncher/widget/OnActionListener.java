/*
 * A callback with no arguments, run when some action takes place.
 */
package com.ralrefen.openlauncher.widget;

public interface OnActionListener {
    void onAction();
}
