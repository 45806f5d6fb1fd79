/*
 * Shows apps as selectable cells. Apps whose category id equals the one given at construction are
 * marked with a check mark and a highlighted icon background. Unlike HideAppAdapter, it changes no
 * state itself: a tap only forwards the cell position to an optional HideAppSelectListener. A
 * cell's mark changes only after its app's category id changes and the cell is rebound.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppSettings;

import com.ralrefen.openlauncher.model.AlSelectItem;
import com.ralrefen.openlauncher.model.App;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.util.Logger;

public class HideAppSelectAdapter extends RecyclerView.Adapter<HideAppSelectAdapter.AppSelectViewHolder> {
    private ArrayList<AlSelectItem> items;

    /**
     * The category whose member apps are drawn as selected.
     */
    private int categoryId;
    /**
     * Optional and set through setListener after construction; taps are dropped while it is null.
     */
    private HideAppSelectListener listener;

    public HideAppSelectAdapter(ArrayList<AlSelectItem> items, int category) {
        this.items = items;
        this.categoryId = category;
    }

    @Override
    public void onBindViewHolder(@NonNull AppSelectViewHolder holder, int position) {
        AppSelectViewHolder holder1 = holder;
        App app = items.get(position).getApp();

        holder1.iconView.setImageDrawable(app.getIcon());
        holder1.labelView.setText(app.getLabel());
        try {
            // With categoryId 5, an app whose category id is 5 gets the mark and every other app
            // has it cleared, so recycled holders keep no stale mark.
            if (app.getCategoryId() == categoryId) {
                holder1.checkView.setVisibility(View.VISIBLE);
                holder1.iconView.setBackgroundResource(R.drawable.hide_app_select_bg);
            } else {
                holder1.checkView.setVisibility(View.GONE);
                holder1.iconView.setBackground(null);
            }
        }catch (Exception e){
            Logger.error("onBindViewHolder",e);
        }

    }

    @NonNull
    @Override
    public AppSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_hide_app_select_item, null);
        return new AppSelectViewHolder(view);
    }

    public void setListener(HideAppSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AppSelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView checkView;
        public TextViewExt labelView;

        public AppSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means the holder is detached from the adapter, so the
                    // tap is ignored.
                    if(getBindingAdapterPosition() < 0){
                        return;
                    }
                    if (getBindingAdapterPosition() < items.size()) {
                        if(listener!=null){
                            // Only the position is reported; the receiver maps it back into its
                            // own copy of the items.
                            listener.onItemSelected(getBindingAdapterPosition());
                        }
                    }
                }
            });
            iconView = itemView.findViewById(R.id.activity_settings_hide_app_select_item_ivIcon);
            checkView = itemView.findViewById(R.id.activity_settings_hide_app_select_item_ivCheck);
            labelView = itemView.findViewById(R.id.activity_settings_hide_app_select_item_tvLabel);
            try {
                // Both casts assume RelativeLayout parents in the item layout; any failure is
                // logged and leaves the inflated sizes.
                RelativeLayout.LayoutParams iconLayout = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                iconLayout.width = AppSettings.getInstance().getCellWidth();
                iconLayout.height = AppSettings.getInstance().getCellWidth();
                iconView.setLayoutParams(iconLayout);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) checkView.getLayoutParams();
                // The check size is the cell width divided by 2.5 and truncated: a 90 px cell
                // gives a 36 px check.
                layoutParams.width = (int) (AppSettings.getInstance().getCellWidth()/2.5f);
                layoutParams.height =(int) (AppSettings.getInstance().getCellWidth()/2.5f);
                checkView.setLayoutParams(layoutParams);
            }catch (Exception e){
                Logger.error("AppSearchViewHolder 1",e);
            }
        }
    }
}
