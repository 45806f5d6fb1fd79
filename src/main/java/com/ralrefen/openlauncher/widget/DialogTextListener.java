package com.ralrefen.openlauncher.widget;

// Buttons of FloatingViewDialog
public interface DialogTextListener {
    /**
     * Implementers must define all three, even if their dialog never calls onDisable.
     */
    void onYes();

    void onNo();

    // dialog type 3 only
    void onDisable();
}
