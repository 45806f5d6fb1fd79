/*
 * Lets notification rows in a RecyclerView be dismissed by swiping while title rows stay fixed.
 * ItemTouchHelper asks getMovementFlags for each row, and once a swipe completes, onSwiped passes
 * the holder to the adapter's dismissItem. Dragging is turned off both for long press and through
 * onMove.
 */
package app.settings;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.NotificationAdapterNew;
import com.ralrefen.openlauncher.model.SbnExtNew;

public class NotificationSwipeCallback extends ItemTouchHelper.Callback {
    private NotificationAdapterNew adapter;

    public NotificationSwipeCallback(NotificationAdapterNew adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows of either title type or view type -1 get no flags, so they can neither swipe nor
        // drag; every other row gets swipe flag 32 and no drag flags.
        if (viewHolder.getItemViewType() == SbnExtNew.ITEM_TYPE.TITLE_OLD.ordinal()
                || viewHolder.getItemViewType() == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()
                || viewHolder.getItemViewType() == -1) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
        return ItemTouchHelper.Callback.makeMovementFlags(0, 32);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (adapter != null) {
            adapter.dismissItem(viewHolder);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
