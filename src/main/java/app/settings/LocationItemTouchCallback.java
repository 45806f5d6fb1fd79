/*
 * Lets users drag to reorder and swipe to delete rows of the location weather list, while the row
 * at adapter position 0 stays fixed. Moves and removals are forwarded to the adapter's swapItems
 * and removeItem.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.AdapterLocationWeather;

public class LocationItemTouchCallback extends ItemTouchHelper.Callback {

    private AdapterLocationWeather adapter;

    public LocationItemTouchCallback(AdapterLocationWeather adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning no flags makes ItemTouchHelper ignore both drag and swipe for row 0.
        if (viewHolder.getBindingAdapterPosition() == 0) {
            return makeMovementFlags(0, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int itemPosition = target.getBindingAdapterPosition();
        // Stops other rows being dropped onto position 0; returning true tells ItemTouchHelper the
        // move happened, even when adapter is null.
        if (itemPosition == 0) {
            return false;
        }
        if (adapter != null) {
            adapter.swapItems(viewHolder, target);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int itemPosition = viewHolder.getBindingAdapterPosition();
        // Mirrors getMovementFlags, which already disables swipe for row 0.
        if (itemPosition == 0) {
            return;
        }
        if (adapter != null) {
            adapter.removeItem(viewHolder);
        }
    }
}
