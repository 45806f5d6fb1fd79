package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppSettings;
import app.util.Logger;

import com.ralrefen.openlauncher.model.App;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

/**
 * Lists chosen apps followed by one add/remove row at position apps.size(). The count is always
 * apps.size() + 1, so an empty list still shows the add row.
 */
public class AppSearchAdapter extends RecyclerView.Adapter<AppSearchAdapter.AppSearchHolder> {
    private ArrayList<App> apps;
    private Context context;
    private AppSearchListener listener;

    public AppSearchAdapter(Context context, ArrayList<App> apps, AppSearchListener listener) {
        this.apps = apps;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(final AppSearchHolder holder, final int position) {
        // Positions past the end of apps are the add row, which has no delete button.
        if (position < apps.size()) {
            App app = apps.get(position);
            holder.icon.setImageDrawable(app.getIcon());
            holder.label.setText(app.getLabel());
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            if (AppSettings.getInstance().isDarkMode()) {
                holder.icon.setImageResource(R.drawable.ic_outline_add_box_white_24);
            } else {
                holder.icon.setImageResource(R.drawable.ic_add_box_black_48dp);
            }
            holder.label.setText(context.getString(R.string.al_settings_child_add_remove));
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public AppSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the row root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_al_child_item, null);

        return new AppSearchHolder(view);
    }

    @Override
    public int getItemCount() {
        return apps.size() + 1;
    }

    class AppSearchHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView deleteButton;
        public TextViewExt label;

        public AppSearchHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks while the position is NO_POSITION. Position apps.size() is
                    // the add row.
                    if (getBindingAdapterPosition() < 0) return;
                    if (getBindingAdapterPosition() == apps.size()) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    } else {
                        if (listener != null) {
                            listener.onAppClick(apps.get(getBindingAdapterPosition()));
                        }
                    }
                }
            });
            icon = itemView.findViewById(R.id.activity_settings_al_child_item_ivIcon);
            label = itemView.findViewById(R.id.activity_settings_al_child_item_tvLabel);
            deleteButton = itemView.findViewById(R.id.activity_settings_al_child_item_ivDelete);

            // Sizes the icon as a square of the cell width. If the icon's params are not
            // RelativeLayout params, the cast fails, the error is logged and the XML size stays.
            try {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                lp.width = AppSettings.getInstance().getCellWidth();
                lp.height = AppSettings.getInstance().getCellWidth();
                icon.setLayoutParams(lp);
            } catch (Exception e) {
                Logger.error("AppSearchViewHolder", e);
            }
        }
    }
}
