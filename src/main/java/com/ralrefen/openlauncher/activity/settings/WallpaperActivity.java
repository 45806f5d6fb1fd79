/*
 * Lists bundled wallpapers in a two-column grid and offers a button that hands off to any app able
 * to set a wallpaper. onCreate binds views, attaches a WallpaperAdapter to the grid, and wires the
 * back and add buttons. Dark mode changes only the add icon.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

import app.settings.AppSettings;
import app.ui.adapter.WallpaperAdapter;

public class WallpaperActivity extends BaseActivity {
    @BindView(R.id.llBack)
    LinearLayout llBack;

    @BindView(R.id.wallpaper_activity_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.wallpaper_activity_rcView)
    RecyclerView recyclerView;
    @BindView(R.id.wallpaper_activity_all)
    RelativeLayout all;
    @BindView(R.id.wallpaper_activity_ivAdd)
    ImageView ivAdd;

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (AppSettings.getInstance().isDarkMode()) {
            ivAdd.setImageResource(R.drawable.wallpaper_settings_ic_add_dark);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_activity);
        ButterKnife.bind(this);

        GridLayoutManager l = new GridLayoutManager(this, 2);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(l);
        WallpaperAdapter adapter = new WallpaperAdapter(this);
        recyclerView.setAdapter(adapter);

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ACTION_SET_WALLPAPER intent with the default category is wrapped in a
                // chooser, so the user picks the handling app each time. The chooser title is the
                // fixed text "Select Application".
                Intent intent0 = new Intent(Intent.ACTION_SET_WALLPAPER);
                intent0.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(Intent.createChooser(intent0, "Select Application"));
            }
        });
    }

}
