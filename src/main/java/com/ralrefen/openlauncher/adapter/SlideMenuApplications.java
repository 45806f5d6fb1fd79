/*
 * Feeds a RecyclerView with app search results, each row showing the app icon and label, capped at
 * four rows or eight when expanded. Callers fill the list returned by getApps. A tap launches the
 * app, stores it as a recent app and tells the optional listener; a long press opens the item
 * popup for that app. toggleExpanded flips the cap and refreshes all rows, while setListener
 * reloads the flag from settings without refreshing.
 */
package com.ralrefen.openlauncher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import com.ralrefen.openlauncher.widget.ApplicationsListener;

import app.settings.AppItemPopup;
import app.settings.AppSettings;
import app.settings.LauncherUtils;

public class SlideMenuApplications extends RecyclerView.Adapter<SlideMenuApplications.AppSearchViewHolder> {
    /**
     * Public, so other code may write it directly, but only toggleExpanded follows a change with a
     * refresh.
     */
    public boolean expanded = false;
    private boolean highlightFirst;
    private Context context;
    private ApplicationsListener listener;
    private ArrayList<App> apps = new ArrayList<>();

    public SlideMenuApplications(Context context) {
        this.context = context;
    }

    /**
     * Returns the new state after flipping it; every row is rebound because the row count changes
     * between the two caps.
     */
    public boolean toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
        return expanded;
    }

    public void setHighlightFirst(boolean highlightFirst) {
        this.highlightFirst = highlightFirst;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppSearchViewHolder holder, int position) {
        App app = apps.get(position);
        holder.appItemViewTiny.setApp(app);
        holder.tvLabel.setText(app.getLabel());
        // The first row gets the open-style background only when highlightFirst is false, and the
        // custom-icon setting chooses which of the two drawables it uses. Every other row, and row
        // 0 when highlightFirst is true, has its background cleared, since a reused holder could
        // still carry the background from an earlier row 0.
        if (!highlightFirst && position == 0) {
            if (Application.getInstance().isCustomIconEnabled()) {
                holder.rlIcon.setBackgroundResource(R.drawable.home_search_app_open_bg_ios);
            } else {
                holder.rlIcon.setBackgroundResource(R.drawable.home_search_app_open_bg_android);
            }
        } else {
            holder.rlIcon.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count never exceeds the list: with 6 apps, collapsed shows 4 and expanded shows 6;
        // with 10 apps, it shows 4 and 8.
        if (expanded) {
            return Math.min(apps.size(), 8);
        } else {
            return Math.min(apps.size(), 4);
        }
    }

    @Override
    public AppSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_search_applications_item, parent, false));
    }

    public void setListener(ApplicationsListener listener) {
        this.listener = listener;
        // Each call overwrites expanded with the stored setting, discarding any earlier toggle,
        // and does not refresh the list.
        expanded = AppSettings.getInstance().isShowMoreSh();
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits made through it take effect only
     * on the next bind or refresh.
     */
    public ArrayList<App> getApps() {
        return apps;
    }

    class AppSearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.home_search_applications_item_icon)
        RelativeLayout rlIcon;
        @BindView(R.id.home_search_applications_item_ivIcon)
        AppItemViewTiny appItemViewTiny;
        @BindView(R.id.home_search_applications_item_tvLabel)
        TextViewExt tvLabel;

        public AppSearchViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is -1 (RecyclerView.NO_POSITION) while the row is being removed
                    // or is not yet laid out, so both bounds are checked before indexing into
                    // apps.
                    if (apps.size() > getBindingAdapterPosition() && getBindingAdapterPosition() >= 0) {
                        App app = apps.get(getBindingAdapterPosition());
                        LauncherUtils.startApp(context, app);
                        // The app is recorded as recent only after startApp has been called, and
                        // the listener is told last.
                        Application.getInstance().database.addRecentApp(app.getPackageName(), "2");
                        if (listener != null) listener.onAppOpened();
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (apps.size() > getBindingAdapterPosition() && getBindingAdapterPosition() >= 0) {
                        if (Home.instance != null)
                            Home.instance.prepareItemPopup();
                        App app = apps.get(getBindingAdapterPosition());
                        // The context is cast to Activity, so a long press works only if this
                        // adapter was built with an Activity context.
                        AppItemPopup.showItemPopup((Activity) context, v, Item.newAppItem(app), new AppItemPopup.PopupCallback() {
                            @Override
                            public void onRemovedFromHome(Item item) {
                                if (Home.instance != null)
                                    Home.instance.onItemPopupAction(true);
                            }
                        }, true, false);
                    }
                    // Returns true even when the position check fails, so the long press is always
                    // consumed.
                    return true;
                }
            });
            // Fields are bound after the listeners are set and must be bound before tvLabel is
            // used on the next line. The label color is read once per holder, so a later color
            // change reaches only newly created rows.
            ButterKnife.bind(this, itemView);
            tvLabel.setTextColor(AppSettings.getInstance().getLabelColor());
        }
    }
}
