/*
 * Lists apps for the user to pick from, each row showing an app's label and icon above a divider.
 * The list and the AppSelectListener are supplied at construction, and a tap hands the tapped App
 * to the listener. In dark mode the divider is recolored once, when each holder is created.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.App;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.ui.adapter.AppSelectListener;

import app.settings.AppSettings;

public class TouchAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor always replaces this with the caller's list, kept by reference, so later
     * changes to that list show once the RecyclerView is told about them.
     */
    private ArrayList<App> apps = new ArrayList<>();
    private Context context;
    private AppSelectListener listener;

    public TouchAppsAdapter(Context context, AppSelectListener listener, ArrayList<App> apps) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        App app = apps.get(position);
        holder.tvLabel.setText(app.getLabel());
        holder.ivIcon.setImageDrawable(app.getIcon());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.touch_choose_app_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.touch_choose_app_item_ivIcon)
        ImageView ivIcon;

        @BindView(R.id.touch_choose_app_item_tvLabel)
        TextViewExt tvLabel;

        @BindView(R.id.line0)
        View line0;

        private ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the tap when no listener is set or the position is -1 (NO_POSITION) or
                    // past the end of apps.
                    if (listener != null && apps.size() > getAdapterPosition() && getAdapterPosition() >= 0) {
                        listener.onAppSelected(apps.get(getAdapterPosition()));
                    }
                }
            });
            ButterKnife.bind(this, view);
            // Runs after binding because it uses line0. It is checked once per holder, so
            // switching dark mode later affects only new rows, and in light mode the divider keeps
            // its layout color.
            if (AppSettings.getInstance().isDarkMode()) {
                line0.setBackgroundColor(ContextCompat.getColor(context, R.color.white10));
            }
        }
    }
}
