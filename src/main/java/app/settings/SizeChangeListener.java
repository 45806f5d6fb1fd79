/*
 * Receives the number picked in showSizePickerDialog, only when it changed.
 */
package app.settings;

public interface SizeChangeListener {
    void onValueSelected(int value);
}
