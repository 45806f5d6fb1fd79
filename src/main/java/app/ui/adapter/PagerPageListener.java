/*
 * Callbacks to rename or open an app category, or start dragging a row.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.model.AppCategory;

public interface PagerPageListener {
    void onEditName(AppCategory category);

    void onCategoryClicked(AppCategory category);

    void onStartDrag(RecyclerView.ViewHolder holder);
}
