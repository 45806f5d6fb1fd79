package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import model.AppCategory;

public interface PagerPageListener {
    void onPageAttached(AppCategory category);

    void onPageDetached(AppCategory category);

    void onHolderSelected(RecyclerView.ViewHolder holder);
}
