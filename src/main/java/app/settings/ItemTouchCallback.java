/*
 * Lets a settings list be reordered by dragging rows up or down, passing each step to an ItemMover
 * that rearranges the data. Swiping and long-press dragging are turned off, so a drag begins only
 * when the list starts one itself.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.ControlCenterSettingsAdapter;

// vertical reordering of a settings list; the drag is started by the list's handle (ItemTouchHelper.startDrag)
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    // an adapter that moves its item from one holder's position to the other's
    public interface ItemMover {
        void moveItem(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target);
    }

    private ItemMover adapter;

    public ItemTouchCallback(ItemMover adapter) {
        this.adapter = adapter;
    }

    public ItemTouchCallback(ControlCenterSettingsAdapter adapter) {
        // Adapts the adapter's own moveItem through a method reference, so that adapter need not
        // implement ItemMover.
        this.adapter = adapter::moveItem;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        adapter.moveItem(viewHolder, target);
        // Always true: ItemTouchHelper takes each step as done and keeps dragging from the
        // target's slot.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
