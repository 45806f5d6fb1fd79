/*
 * Callback that reports the list position of the row the user selected.
 */
package app.ui.adapter;

public interface HideAppSelectListener {
    void onItemSelected(int position);
}
