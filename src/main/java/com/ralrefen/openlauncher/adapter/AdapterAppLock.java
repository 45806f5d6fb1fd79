/*
 * Adapter over a caller-owned list of AppLockItem. Binding shows the app icon, its label (plus the
 * hint on a second line when present) and a check mark for locked items. A tap flips the item's
 * status in place, redraws that row and notifies the optional listener. The caller reads the
 * choices back from the same list.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.AppLockItem;

import java.util.ArrayList;

import app.ui.adapter.OnAdapterReadyListener;

// Rows of SettingsAppLock: the app, its hint and a check mark; a tap toggles the lock
public class AdapterAppLock extends RecyclerView.Adapter<AdapterAppLock.ViewHolder> {
    private Context context;
    /**
     * Shared with the caller and mutated in place; each status toggle here is visible through the
     * caller's list.
     */
    private ArrayList<AppLockItem> items;
    /**
     * Optional; it is called after every toggle.
     */
    private OnAdapterReadyListener listener;

    public AdapterAppLock(Context context, ArrayList<AppLockItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnAdapterReadyListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the hide-app selection row layout, whose ids the ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_settings_hide_app_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppLockItem item = items.get(position);
        holder.ivIcon.setImageDrawable(item.getApp().getIcon());
        // An empty or null hint gives a one-line label. Otherwise, for example, label "Chat" and
        // hint "messenger" show as two lines.
        if (TextUtils.isEmpty(item.getText())) {
            holder.tvLabel.setText(item.getApp().getLabel());
        } else {
            holder.tvLabel.setText(item.getApp().getLabel() + "\n" + item.getText());
        }
        // GONE rather than INVISIBLE, so an unchecked row reserves no space for the mark.
        holder.ivCheck.setVisibility(item.isStatus() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        ImageView ivCheck;
        TextViewExt tvLabel;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.activity_settings_hide_app_select_item_ivIcon);
            ivCheck = itemView.findViewById(R.id.activity_settings_hide_app_select_item_ivCheck);
            tvLabel = itemView.findViewById(R.id.activity_settings_hide_app_select_item_tvLabel);
            itemView.setOnClickListener(v -> {
                // getBindingAdapterPosition returns -1 while the row is being laid out or removed.
                // The range check skips such taps, and also positions beyond a list shrunk since
                // binding.
                int position = getBindingAdapterPosition();
                if (position < 0 || position >= items.size()) return;
                AppLockItem item = items.get(position);
                // The model is changed first, then the row is rebound from it, then the listener
                // runs with the new state already set.
                item.setStatus(!item.isStatus());
                notifyItemChanged(position);
                if (listener != null) listener.onReady();
            });
        }
    }
}
