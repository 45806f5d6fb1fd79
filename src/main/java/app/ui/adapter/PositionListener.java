/*
 * Callback that receives an updated position value.
 */
package app.ui.adapter;

public interface PositionListener {
    void onPositionChanged(int position);
}
