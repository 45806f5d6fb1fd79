/*
 * Shows a grid of app icons, each drawn with its default icon, and reports taps by adapter
 * position to an IconClickListener. The list is held by reference and read again on every bind and
 * count.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.model.App;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

public class SelectIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<App> icons;
    /**
     * May be null, in which case taps are ignored.
     */
    private IconClickListener listener;

    public SelectIconAdapter(Context context, ArrayList<App> icons, IconClickListener listener) {
        this.context = context;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates IconViewHolder instances.
        IconViewHolder iconViewHolder = (IconViewHolder) holder;

        iconViewHolder.iconView.setImageDrawable(icons.get(position).getIconDefault());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item's layout attributes apply
        // inside the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_icon_activity_item, parent, false);
        return new IconViewHolder(view);
    }



    @Override
    public int getItemCount() {
        return icons.size();
    }

    class IconViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        public IconViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // The listener gets the adapter position read at tap time, the same index
                        // onBindViewHolder uses into icons.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
            iconView = itemView.findViewById(R.id.select_icon_item_iv);
        }


    }

}
