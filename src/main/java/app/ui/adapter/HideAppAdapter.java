/*
 * Lists apps with a hidden-state toggle: each cell shows an app's icon and label, plus a check
 * mark and highlight when its HideAppItem is in the Gone state. Tapping a cell flips that item
 * between Gone and visible directly on the shared list, then rebinds only that position. This
 * leaves the user's choices in the list the caller passed in. Icon and check sizes follow the cell
 * width from AppSettings.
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
import app.settings.DefaultAppList.AppIconState;

import com.ralrefen.openlauncher.model.HideAppItem;
import com.ralrefen.openlauncher.model.Item;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.util.Logger;

public class HideAppAdapter extends RecyclerView.Adapter<HideAppAdapter.HideAppViewHolder> {
    /**
     * Shared with the caller; clicks change its entries in place.
     */
    private ArrayList<HideAppItem> items;

    private Context context;

    public HideAppAdapter(Context context,ArrayList<HideAppItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull HideAppViewHolder holder, int position) {
        HideAppViewHolder holder1 = holder;
        HideAppItem hideAppItem = items.get(position);
        Item item = hideAppItem.getItem();
        // Entries with no underlying Item return early and are left unbound.
        if(item==null){
            return;
        }
        holder1.iconView.setImageDrawable(item.getIcon());
        holder1.labelView.setText(item.getLabel());
        try {
            // The Gone state is drawn with the check mark and selected background. Any other state
            // clears both, so a recycled holder does not keep a mark from its previous item.
            if (hideAppItem.getCurrentState()== AppIconState.Gone) {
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
    public HideAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_hide_app_select_item, null);
        return new HideAppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HideAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView checkView;
        public TextViewExt labelView;

        public HideAppViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means the holder is no longer bound to the adapter, so
                    // the tap is ignored.
                    if(getBindingAdapterPosition() < 0){
                        return;
                    }
                    // Skips positions that fall beyond a list that shrank after binding.
                    if (getBindingAdapterPosition() < items.size()) {
                        HideAppItem item = items.get(getBindingAdapterPosition());
                        try {
                            // An item in the Gone state returns through changeToVisible, while any
                            // other state is set to Gone directly.
                            if(item.getCurrentState() == AppIconState.Gone){
                                item.changeToVisible();
                            }else {
                                item.setCurrentState(AppIconState.Gone);
                            }
                        }catch (Exception e){
                            Logger.error("AppSearchViewHolder",e);
                        }
                        // Rebinds just this cell so its check mark and background show the new
                        // state.
                        notifyItemChanged(getBindingAdapterPosition());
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
                // The check mark is the cell width divided by 2.5 and truncated: a 100 px cell
                // gives (int)(100/2.5f) = 40 px square.
                layoutParams.width = (int) (AppSettings.getInstance().getCellWidth()/2.5f);
                layoutParams.height =(int) (AppSettings.getInstance().getCellWidth()/2.5f);
                checkView.setLayoutParams(layoutParams);
            }catch (Exception e){
                Logger.error("AppSearchViewHolder 1",e);
            }
        }
    }
}
