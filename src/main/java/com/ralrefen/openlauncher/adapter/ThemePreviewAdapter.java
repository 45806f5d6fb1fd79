/*
 * Shows a theme's preview images, one row per string in the public previewUrls list, each loaded
 * by Glide into the row's image view. The row count is the list size, and nothing here notifies
 * the RecyclerView when callers change the list.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.core.AppContext;

public class ThemePreviewAdapter extends RecyclerView.Adapter<ThemePreviewAdapter.ViewHolder> {
    /**
     * Each entry is passed unchanged to Glide's load, so it can be any string form Glide accepts,
     * such as an http URL or a file path.
     */
    public ArrayList<String> previewUrls = new ArrayList<>();
    private Context context;

    public ThemePreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String url = previewUrls.get(position);
        // The load uses the application context, so it follows the application's lifecycle, and no
        // placeholder is set.
        Glide
                .with(AppContext.getContext())
                .load(url)
                .into(holder.ivPreview);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_theme_detail_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return previewUrls.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivPreview)
        ImageView ivPreview;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Fields are bound after the listener is attached.
            ButterKnife.bind(this, view);
        }
    }
}
