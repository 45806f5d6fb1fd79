/*
 * Lists widget providers for the user to pick, optionally preceded by a fixed header row with
 * three options. The headerHidden flag drives the whole adapter. It decides whether position 0 is
 * the header (view type 0), adds one to the item count, and shifts each position by one when rows
 * are mapped back to items during binding and clicks. Widget rows report the chosen item, and
 * header options report their own events, through the listener from setListener.
 */
package com.ralrefen.openlauncher.adapter;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.WidgetChooseItem;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.ui.adapter.WidgetChooseListener;

import app.util.Logger;

public class WidgetChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<WidgetChooseItem> items = new ArrayList<>();
    private WidgetChooseListener listener;
    private boolean headerHidden = false;

    public WidgetChooseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With the header shown, three items give a count of four: the header plus three rows.
        if (headerHidden) {
            return items.size();
        } else {
            return items.size() + 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // The header row has nothing to bind; its holder wires up its own listeners.
            if (getItemViewType(position) == 0) return;
            final ViewHolder vh = (ViewHolder) holder;
            // Maps the adapter position to a list index: with the header shown, position 3 binds
            // items.get(2).
            int viewPos = headerHidden ? position : position - 1;
            // The separator is hidden on the first widget row, so no line sits above the list.
            if (viewPos == 0) vh.headerLine.setVisibility(View.GONE);
            else vh.headerLine.setVisibility(View.VISIBLE);
            {
                // The icon comes from the first entry of the item's list, loaded at 320 dpi
                // density. An empty list or an entry that is not a provider throws, and the catch
                // below handles it.
                AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) items.get(viewPos).getList().get(0);
                vh.ivIcon.setImageDrawable(appWidgetProviderInfo.loadIcon(context, 320));
            }
            {
                vh.tvLabel.setText(items.get(viewPos).getLabel());
            }
        } catch (Exception e) {
            // A failed bind is only logged, and the row keeps whatever it showed before.
            Logger.error("onBindViewHolder WidgetChooseAdapter", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_choose_default, parent, false));
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_choose, parent, false));
    }

    public ArrayList<WidgetChooseItem> getItems() {
        return items;
    }

    /**
     * Only stores the flag. Count, view types and position mapping read it on their next call, so
     * callers must refresh the adapter afterwards.
     */
    public void setHeaderHidden(boolean headerHidden) {
        this.headerHidden = headerHidden;
    }

    public void setListener(WidgetChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerHidden) return 1;
        if (position == 0) return 0;
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_widget_choose_header_line) View headerLine;
        @BindView(R.id.item_widget_choose_ivIcon) ImageView ivIcon;
        @BindView(R.id.item_widget_choose_tvLabel) TextViewExt tvLabel;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (headerHidden) {
                        if (getBindingAdapterPosition() < 0) return;
                        if (items.size() > getBindingAdapterPosition()) {
                            if (listener != null) {
                                listener.onWidgetChosen(items.get(getBindingAdapterPosition()));
                            }
                        }
                    } else {
                        // Position 0 is the header, so it and a missing position (-1) are ignored;
                        // position 2 selects items.get(1).
                        if (getBindingAdapterPosition() <= 0) return;
                        if (items.size() > getBindingAdapterPosition() - 1) {
                            if (listener != null) {
                                listener.onWidgetChosen(items.get(getBindingAdapterPosition() - 1));
                            }
                        }
                    }
                }
            });
            ButterKnife.bind(this, view);
        }
    }

    class DefaultViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llWeather) LinearLayout llWeather;
        @BindView(R.id.llBattery) LinearLayout llBattery;
        @BindView(R.id.llPhoto) LinearLayout llPhoto;

        public DefaultViewHolder(View view) {
            super(view);
            // The empty listener makes the header row clickable without any action, so taps
            // outside the three options do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            ButterKnife.bind(this, view);
            // Listeners are attached after ButterKnife.bind, because the fields are null before
            // it.
            llWeather.setOnClickListener(view1 -> onWeatherClick(view1));
            llBattery.setOnClickListener(view1 -> onBatteryClick(view1));
            llPhoto.setOnClickListener(view1 -> onPhotoClick(view1));
        }

        private void onWeatherClick(View view) {
            if (listener != null) {
                listener.onRefresh();
            }
        }

        private void onBatteryClick(View view) {
            if (listener != null) {
                listener.onCloseRequested();
            }
        }

        private void onPhotoClick(View view) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }
}
