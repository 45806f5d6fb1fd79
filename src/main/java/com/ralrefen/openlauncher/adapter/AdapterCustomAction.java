/*
 * Lists the actions that can be assigned to one assistive touch gesture slot and marks the one
 * currently saved for it. Each bind reads the saved action id for the slot from AppSettings and
 * compares it with the row's item id. Taps on a row or its checkbox only report the position to
 * the listener; the adapter saves nothing itself. The caller has to store the choice and refresh
 * the list for the marks to move.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.CustomActionItem;

import java.util.ArrayList;

import app.settings.AppSettings;
import app.ui.adapter.PositionClickListener;

// Actions of an assistive touch gesture slot; the one saved for the slot is checked
public class AdapterCustomAction extends RecyclerView.Adapter<AdapterCustomAction.ViewHolder> {
    private Context context;
    private ArrayList<CustomActionItem> items;
    /**
     * The gesture slot whose saved action decides which row is checked.
     */
    private int slot;
    private PositionClickListener listener;

    public AdapterCustomAction(Context context, ArrayList<CustomActionItem> items, int slot) {
        this.context = context;
        this.items = items;
        this.slot = slot;
    }

    public void setListener(PositionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_settings_transformer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CustomActionItem item = items.get(position);
        holder.tvName.setText(item.getName());
        // Exactly one row is checked when the saved id matches one item; none when it matches no
        // item.
        holder.cb.setChecked(AppSettings.getInstance().getTouchCustomAction(slot) == item.getId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextViewExt tvName;
        AppCompatCheckBox cb;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.activity_settings_transformer_item_tvName);
            cb = itemView.findViewById(R.id.activity_settings_transformer_item_cb);
            // A single handler for both views, so tapping the row or the checkbox reports the same
            // position. Taps during layout changes (position -1) or without a listener are
            // ignored.
            View.OnClickListener select = v -> {
                int position = getBindingAdapterPosition();
                if (position >= 0 && listener != null) listener.onPositionSelected(position);
            };
            itemView.setOnClickListener(select);
            cb.setOnClickListener(select);
        }
    }
}
