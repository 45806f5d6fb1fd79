/*
 * Shows control center entries in a RecyclerView for the settings screen, either as removable
 * entries with a drag handle or as entries to add. The adapter uses the caller's list as its
 * backing store, and moveItem reorders that list in step with drag callbacks. Each row's buttons
 * report back through a ControlCenterActionListener set with setActionListener. Rows pick their
 * icon by item id from the current icon pack theme and get a random background tint on every bind.
 * Remove or add mode, dark mode and theme colors are applied once, when a holder is created.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.ui.adapter.ControlCenterActionListener;

import app.util.Logger;

import app.settings.AppSettings;

public class ControlCenterSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this with the caller's list, so edits made here and edits made
     * outside the adapter affect the same list.
     */
    private ArrayList<ControlCenterItem> items = new ArrayList<>();
    /**
     * Fixed at construction; it decides the action icon and whether the drag handle shows, for
     * every holder.
     */
    private boolean removeMode;
    /**
     * May stay null; each callback checks it before calling.
     */
    private ControlCenterActionListener actionListener;

    public ControlCenterSettingsAdapter(Context c, ArrayList<ControlCenterItem> items, boolean removeMode) {
        this.context = c;
        this.items = items;
        this.removeMode = removeMode;
    }

    /**
     * Moves one entry from holder's position to target's, as during a drag. Example: items
     * [A,B,C], from 0 to 2: remove(0) returns A and leaves [B,C], then add(2, A) gives [B,C,A].
     * Both holders must be bound, because a position of -1 would make remove or add throw.
     */
    public void moveItem(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        int from = holder.getAdapterPosition(), to = target.getAdapterPosition();
        notifyItemMoved(from, to);
        items.add(to, items.remove(from));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ControlCenterItem item = items.get(position);
        holder.tvName.setText(item.getName());
        // Ids 1 to 19 map to a themed control center drawable through the icon pack's cc config.
        // Any other id falls back to the launcher icon, which is set directly and is not themed.
        switch (item.getId()) {
            case 4:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_camera));
                break;
            case 5:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_alarm));
                break;
            case 6:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_calendar));
                break;
            case 7:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_battery));
                break;
            case 8:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_recorder));
                break;
            case 9:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_contact));
                break;
            case 10:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_phone_call));
                break;
            case 11:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_search));
                break;
            case 12:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_email));
                break;
            case 13:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_date));
                break;
            case 14:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_locale));
                break;
            case 15:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_security));
                break;
            case 16:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_storage));
                break;
            case 3:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brighness_auto_off));
                break;
            case 2:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_location_on));
                break;
            case 1:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_flash_off));
                break;
            case 17:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_calculator));
                break;
            case 18:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_cast));
                break;
            case 19:
                holder.ivIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_dark));
                break;
            default:
                holder.ivIcon.setImageResource(R.mipmap.ic_app_launcher);
                break;
        }

        // The icon's background must be a GradientDrawable; mutate gives this row its own copy so
        // the tint does not spread to other views sharing the drawable. A missing background or
        // another drawable type throws, and the exception is only logged.
        try {
            GradientDrawable bg = (GradientDrawable) holder.ivIcon.getBackground().mutate();
            // Each channel is drawn from 0 to 254 anew on every bind, so a row's color changes
            // whenever it is rebound or scrolled back into view.
            bg.setColor(Color.rgb(new Random().nextInt(255), new Random().nextInt(255), new Random().nextInt(255)));
        } catch (Exception e) {
            Logger.logException("onBindViewHolder", e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored; every row uses the same layout.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_settings_control_center_item, viewGroup, false));
    }

    /**
     * Holders read the field at event time, so a listener set later also reaches rows that already
     * exist.
     */
    public void setActionListener(ControlCenterActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Inner rather than static, so it reads items, removeMode, actionListener and context from its
     * adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_cc_item_ivAction)
        ImageView ivAction;
        @BindView(R.id.activity_settings_cc_item_icon)
        ImageView ivIcon;
        @BindView(R.id.activity_settings_cc_item_tvName)
        TextViewExt tvName;
        @BindView(R.id.activity_settings_cc_item_icMove)
        ImageView ivMove;
        @BindView(R.id.line0)
        View line0;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A touch down on the handle starts a drag at once; returning false leaves the event
            // to other handlers.
            ivMove.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (actionListener != null) {
                            actionListener.onStartDrag(ViewHolder.this);
                        }
                    }
                    return false;
                }
            });
            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a click that arrives while the holder has no position or after the
                    // list has shrunk below it.
                    if (getAdapterPosition() < 0 || items.size() <= getAdapterPosition()) {
                        return;
                    }
                    if (actionListener != null) {
                        // Passes the item itself, not its index, so the listener decides what
                        // adding or removing means.
                        actionListener.onItemSelected(items.get(getAdapterPosition()));
                    }
                }
            });
            // In add mode the handle image is cleared, so no drag handle is visible even though
            // the touch listener stays attached.
            if (removeMode) {
                ivAction.setImageResource(R.drawable.slide_menu_settings_iv_remove);
            } else {
                ivAction.setImageResource(R.drawable.slide_menu_settings_iv_add);
                ivMove.setImageDrawable(null);
            }
            // Colors are applied only at creation, so a dark mode change does not reach holders
            // already built.
            if (AppSettings.getInstance().isDarkMode()) {
                ivMove.setColorFilter(ContextCompat.getColor(context, R.color.Dark_TextColorSec));
                line0.setBackgroundColor(ContextCompat.getColor(context, R.color.white10));
            }
            // Icon style 0 tints every icon with the theme color; other styles keep the drawable's
            // own colors.
            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                ivIcon.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
