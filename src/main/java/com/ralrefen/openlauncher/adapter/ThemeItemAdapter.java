/*
 * Lists themes from the public items list, showing each theme's name and a thumbnail loaded by
 * Glide with a placeholder drawable. Tapping a row opens ThemeDetailActivity with the theme's id
 * as the "id" extra and then notifies the optional listener. Callers fill items directly, and
 * nothing here notifies the RecyclerView when it changes.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.ThemeDetailActivity;
import com.ralrefen.openlauncher.theme.ThemeCategory;
import com.bumptech.glide.Glide;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.core.AppContext;

import com.bumptech.glide.request.RequestOptions;

import app.ui.adapter.ActionListener;

public class ThemeItemAdapter extends RecyclerView.Adapter<ThemeItemAdapter.ViewHolder> {
    /**
     * Public and mutable; its size is the row count.
     */
    public ArrayList<ThemeCategory.ThemeItem> items = new ArrayList<>();
    private Context context;
    private ActionListener listener;

    public ThemeItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ThemeCategory.ThemeItem item = items.get(position);
        holder.tvName.setText(item.getName());
        // Glide is given the application context, so the load follows the application's lifecycle
        // rather than the screen's, and the placeholder fills the image while the thumbnail loads.
        Glide
                .with(AppContext.getContext())
                .load(item.getThumb())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder_more_app_thumbnail))
                .into(holder.ivThumb);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_theme_category_item, parent, false));
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextViewExt tvName;
        @BindView(R.id.ivThumb)
        ImageView ivThumb;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against position -1 (NO_POSITION) for a row being removed, and
                    // against positions past the end of items.
                    if (items.size() > getBindingAdapterPosition() && getBindingAdapterPosition() >= 0) {
                        final Intent intent = new Intent(context, ThemeDetailActivity.class);
                        // The position is read again at tap time, so the id comes from whatever
                        // item sits at that position now.
                        intent.putExtra("id", items.get(getBindingAdapterPosition()).getId());
                        context.startActivity(intent);
                        // The listener is notified only after startActivity has been called.
                        if (listener != null) {
                            listener.onAction();
                        }
                    }
                }
            });
            // Binding happens after the click listener is attached; the listener reads no bound
            // fields, so this order is not required.
            ButterKnife.bind(this, view);
        }
    }
}
