package com.ralrefen.openlauncher.widget;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface Unlockable {
    void unLock();
}
