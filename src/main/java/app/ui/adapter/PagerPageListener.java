package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.model.AppCategory;

public interface PagerPageListener {
    void onPageAttached(AppCategory category);

    void onPageDetached(AppCategory category);

    void onHolderSelected(RecyclerView.ViewHolder holder);
}
