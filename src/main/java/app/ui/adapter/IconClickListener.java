/*
 * Callback for taps; SelectIconAdapter passes the tapped item's adapter position.
 */
package app.ui.adapter;

public interface IconClickListener {
    void onItemClick(int position);
}
