package app.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.settings.WallpaperActivity;
import com.ralrefen.openlauncher.activity.settings.WallpaperActivityPreview;
import com.bumptech.glide.Glide;
import com.launcher.launcher2022.R;

import app.settings.ResourceIds;

/**
 * Grid of built-in wallpapers, one per ResourceIds.resourceIds entry. Tapping a tile opens the
 * preview with the tile's position as the "position" extra.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperHolder> {
    private WallpaperActivity activity;

    public WallpaperAdapter(WallpaperActivity activity) {
        this.activity = activity;
    }


    @Override
    public WallpaperHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent; the tile size is set in code in the holder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallpaper_activity_item, null);
        return new WallpaperHolder(view);
    }

    @Override
    public void onBindViewHolder(WallpaperHolder adapterHolder, int position) {
        // Glide replaces any earlier load into this ImageView when the holder is rebound to
        // another position.
        Glide.with(activity).load(ResourceIds.resourceIds[position]).into(adapterHolder.image);
    }

    @Override
    public int getItemCount() {
        return ResourceIds.resourceIds.length;
    }

    class WallpaperHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public WallpaperHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips positions at or beyond the end of the array.
                    if (ResourceIds.resourceIds.length > getAdapterPosition()) {
                        Intent in = new Intent(activity, WallpaperActivityPreview.class);
                        in.putExtra("position", getAdapterPosition());
                        activity.startActivity(in);
                    }
                }
            });
            image = view.findViewById(R.id.ivWallpaperNew);
            // preview tiles are half the screen width with a 9:16 aspect ratio
            image.getLayoutParams().width = Application.getInstance().getScreenWidth() / 2;
            // Example: a screen width of 1080 gives a 540 x 960 tile (1080 * 16 / 9 / 2).
            image.getLayoutParams().height = Application.getInstance().getScreenWidth() * 16 / 9 / 2;
        }
    }
}
