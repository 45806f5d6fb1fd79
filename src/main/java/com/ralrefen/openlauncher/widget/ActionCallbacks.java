/*
 * Declares three no-argument callbacks: onStart, onUpdate and onEnd.
 */
package com.ralrefen.openlauncher.widget;

public interface ActionCallbacks {
    void onStart();
    void onUpdate();
    void onEnd();
}
