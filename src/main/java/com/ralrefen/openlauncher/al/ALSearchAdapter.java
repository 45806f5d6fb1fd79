/*
 * Shows app search results as a list grouped by first character: a letter header starts each
 * group, and a separator line runs between rows of the same group. Both are decided at bind time
 * by comparing a row's first character with its neighbors', so the list from getApps must be
 * ordered by that character for groups to form. Tapping a row launches the app, and long-pressing
 * opens the item popup on the home screen. Both actions notify the optional OnItemActionListener.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.settings.AppItemPopup;
import app.settings.AppSettings;
import app.settings.LauncherUtils;

public class ALSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<App> apps = new ArrayList<>();
    private ALSearchAdapter.OnItemActionListener listener;

    public ALSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        App app = apps.get(position);
        // An app with an empty label gets empty header text, but the header's visibility below
        // still compares getFirstChar values.
        if (TextUtils.isEmpty(app.getLabel())) {
            vh.tvHeader.setText("");
        } else {
            vh.tvHeader.setText(app.getFirstChar());
        }
        vh.ivIcon.setImageDrawable(app.getIcon());
        vh.tvLabel.setText(app.getLabel());
        // For Alpha, Apex, then Bolt: Alpha and Bolt show a header, and Apex does not.
        if (position == 0) {
            vh.tvHeader.setVisibility(View.VISIBLE);
        } else {
            App prevApp = apps.get(position - 1);
            // không cùng kí tự
            if (!prevApp.getFirstChar().equals(app.getFirstChar())) {
                vh.tvHeader.setVisibility(View.VISIBLE);
            } else {
                vh.tvHeader.setVisibility(View.GONE);
            }
        }
        // line0 shows only when the next row is in the same group: Alpha shows it, while Apex and
        // Bolt (the last row) hide it.
        if (position == apps.size() - 1) {
            vh.line0.setVisibility(View.GONE);
        } else {
            App nextApp = apps.get(position + 1);
            // không cùng kí tự
            if (!nextApp.getFirstChar().equals(app.getFirstChar())) {
                vh.line0.setVisibility(View.GONE);
            } else {
                vh.line0.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_app_library_item_search, parent, false));
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    public void setListener(ALSearchAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        return apps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvHeader) TextViewExt tvHeader;
        @BindView(R.id.tvLabel) TextViewExt tvLabel;
        @BindView(R.id.rlApp) RelativeLayout rlApp;
        @BindView(R.id.ivIcon) ImageView ivIcon;
        @BindView(R.id.line0) View line0;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rlApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored when the holder has no position or the list has shrunk
                    // since binding.
                    if (getBindingAdapterPosition() < 0 || apps.size() <= getBindingAdapterPosition())
                        return;
                    LauncherUtils.startAppWithView(context, apps.get(getBindingAdapterPosition()), ivIcon);
                    if (listener != null) {
                        listener.onItemAction();
                    }
                }
            });
            rlApp.setOnLongClickListener(view1 -> onAppLongClick(view1));
            // The label color is read once, when the holder is created.
            tvLabel.setTextColor(AppSettings.getInstance().getLabelColor());
        }

        private boolean onAppLongClick(View view) {
            if (getBindingAdapterPosition() < 0) return false;
            if (apps.size() <= getBindingAdapterPosition()) return false;
            // The popup needs the home activity. Without a live instance no popup is shown, but
            // the listener is still notified.
            Home home = Home.instance;
            if (home != null) {
                AppItemPopup.showItemPopup(home, ivIcon, Item.newAppItem(apps.get(getBindingAdapterPosition())), new AppItemPopup.PopupCallback() {
                }, true, false);
            }
            if (listener != null) {
                listener.onItemAction();
            }
            // Returns true only when a popup was shown; otherwise the long press stays unconsumed.
            return home != null;
        }
    }

    /**
     * Called after each handled tap or long press on a result row.
     */
    public interface OnItemActionListener {
        void onItemAction();
    }
}
