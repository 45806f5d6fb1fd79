/*
 * Callback that receives the position of a selected item.
 */
package app.ui.adapter;

public interface PositionClickListener {
    void onPositionSelected(int position);
}
