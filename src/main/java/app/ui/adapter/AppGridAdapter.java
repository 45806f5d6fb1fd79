/*
 * Shows a grid of apps followed by one extra trailing "add" cell, and reports taps on that cell
 * through an AddAppListener. getItemCount reports one more item than the list holds.
 * onBindViewHolder fills the real positions from the list and the last position with a
 * theme-dependent add icon and label. The view holder's click handler compares the tapped position
 * with the list size to recognise the add cell. Icon size comes from the shared cell width in
 * AppSettings.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppSettings;

import com.ralrefen.openlauncher.model.App;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.util.Logger;

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppGridViewHolder> {
    /**
     * Held by reference: positions 0 to size-1 map to its entries, and position size is the add
     * cell.
     */
    private ArrayList<App> apps;
    private Context context;
    /**
     * May be null; the click handler checks it before calling.
     */
    private AddAppListener listener;

    public AppGridAdapter(Context context, ArrayList<App> apps,  AddAppListener listener) {
        this.apps = apps;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AppGridViewHolder holder, int position) {
        AppGridViewHolder holder1 = holder;
        // With 3 apps, positions 0 to 2 show apps and position 3 falls to the else branch as the
        // add cell.
        if (position < apps.size()) {
            App app = apps.get(position);
            holder1.iconView.setImageDrawable(app.getIcon());
            holder1.labelView.setText(app.getLabel());
        } else {
            if(AppSettings.getInstance().isDarkMode()){
                holder1.iconView.setImageResource(R.drawable.ic_outline_add_box_white_24);
            }else{
                holder1.iconView.setImageResource(R.drawable.ic_add_box_black_48dp);
            }
            holder1.labelView.setText(context.getString(R.string.settings_hide_apps_add));
        }
    }

    @NonNull
    @Override
    public AppGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_hide_apps_item, null);
        return new AppGridViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The extra item is the add cell, so an empty list still shows a single add button.
        return apps.size() + 1;
    }

    class AppGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextViewExt labelView;

        public AppGridViewHolder(@NonNull View itemView) {
            super(itemView);
            // The position is read at tap time, and taps on app cells do nothing here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trailing cell is the "add" button
                    if (getAdapterPosition() == apps.size() && listener != null) {
                        listener.onAddClick();
                    }
                }
            });
            iconView = itemView.findViewById(R.id.activity_settings_hide_apps_item_ivIcon);
            labelView = itemView.findViewById(R.id.activity_settings_hide_apps_item_tvLabel);
            try {
                // The icon becomes a square the size of the configured cell width. The cast
                // assumes the icon sits in a RelativeLayout; any failure is logged and leaves the
                // inflated size.
                RelativeLayout.LayoutParams iconLayout = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                iconLayout.width = AppSettings.getInstance().getCellWidth();
                iconLayout.height = AppSettings.getInstance().getCellWidth();
                iconView.setLayoutParams(iconLayout);
            }catch (Exception e){
                Logger.error("AppSearchViewHolder",e);
            }

        }
    }
}
