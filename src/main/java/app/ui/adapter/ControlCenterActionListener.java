package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.model.ControlCenterItem;

public interface ControlCenterActionListener {
    // drag handle touched: start reordering this row
    void onStartDrag(RecyclerView.ViewHolder holder);

    // add/remove button of a row tapped
    void onItemSelected(ControlCenterItem item);
}
