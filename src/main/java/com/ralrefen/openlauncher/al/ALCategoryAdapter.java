/*
 * Shows app categories as tiles, each a folder view with a name underneath. Callers fill the list
 * returned by getCategories and notify the adapter. Binding pushes each category into its folder
 * and keeps the folder's dark-mode flag in step with the app settings.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import com.ralrefen.openlauncher.model.AppCategory;

import app.settings.AppSettings;

public class ALCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<AppCategory> categories = new ArrayList<>();
    private CategoryFolder.CategoryFolderListener listener;

    public ALCategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        AppCategory category = categories.get(position);
        {
            vh.tvName.setText(category.getName());
        }
        {
            vh.categoryFolder.setCategoryItem(category);
        }
        {
            // The folder is redrawn only when the dark-mode setting differs from the value it last
            // drew with, so rebinding in an unchanged mode skips the invalidate.
            if (vh.categoryFolder.darkMode != AppSettings.getInstance().isDarkMode()) {
                vh.categoryFolder.darkMode = AppSettings.getInstance().isDarkMode();
                vh.categoryFolder.invalidate();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_app_library_item_category, parent, false));
    }

    public ArrayList<AppCategory> getCategories() {
        return categories;
    }

    /**
     * The listener is handed to each folder when its holder is created, so it must be set before
     * the list is first laid out; later calls do not reach folders that already exist.
     */
    public void setListener(CategoryFolder.CategoryFolderListener listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        return categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.categoryFolder) CategoryFolder categoryFolder;
        @BindView(R.id.tvName) TextViewExt tvName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            categoryFolder.setCategoryFolderListener(listener);
            // The label color is read once per holder, so a changed setting shows only on newly
            // created rows.
            tvName.setTextColor(AppSettings.getInstance().getLabelColor());
        }
    }
}
