/*
 * Lists the available typeface styles, with a star toggle that switches between all styles and
 * only those marked favorite in SettingsBase. The styles list is built once, handed to
 * AdapterSettingsFonts, and later changed in place, each change followed by notifyDataSetChanged.
 * Tapping a style opens SettingsFontsDetail for it. On return the list is rebuilt, because the
 * detail screen can change the current font. In setupList and onActivityResult, the font currently
 * in use is moved to the first row.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.AdapterSettingsFonts;
import com.alnolor.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import com.alnolor.base.activity.BaseActivity;

import app.ui.adapter.TypefaceListener;

import app.prefs.SettingsBase;

public class SettingsFonts extends BaseActivity {
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_fonts_ivFavorite)
    ImageView ivFavorite;
    @BindView(R.id.activity_settings_fonts_rcView)
    RecyclerView rcView;

    private AdapterSettingsFonts adapter;
    /**
     * False shows all styles and true shows only favorites. The star icon flips it.
     */
    private boolean showFavorites = false;
    /**
     * One list object for the activity's whole life. It is cleared and refilled, never replaced.
     */
    private ArrayList<BaseTypeface.STYLE> styles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_fonts);
        ButterKnife.bind(this);

        setupList();
        setupListeners();
    }

    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the list from BaseTypeface.getAlls for the new mode. Unlike setupList
                // and onActivityResult, this path does not move the current font to the front.
                showFavorites = !showFavorites;
                if (showFavorites) {
                    ivFavorite.setImageResource(R.drawable.settings_fonts_ic_star_fill);
                    styles.clear();
                    for (BaseTypeface.STYLE st : BaseTypeface.getAlls()) {
                        if (SettingsBase.getInstance().isFavorite(st.name()))
                            styles.add(st);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ivFavorite.setImageResource(R.drawable.settings_fonts_ic_star_border);
                    styles.clear();
                    styles.addAll(BaseTypeface.getAlls());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setupList() {
        styles.addAll(BaseTypeface.getAlls());
        // This default is used when no style name matches the stored font name, and it is then put
        // first anyway.
        BaseTypeface.STYLE fontUsing = BaseTypeface.STYLE.Roboto;
        for (int i = 0; i < styles.size(); i++) {
            if (SettingsBase.getInstance().getFontName().equals(styles.get(i).name())) {
                fontUsing = styles.get(i);
                break;
            }
        }
        // Removing and then inserting at 0 moves the current font to the top without duplicating
        // it. For example, [A, B, C] with B in use becomes [B, A, C].
        styles.remove(fontUsing);
        styles.add(0, fontUsing);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterSettingsFonts(this, styles, new TypefaceListener() {
            @Override
            public void onStyleSelected(BaseTypeface.STYLE style) {
                Intent intent = new Intent(SettingsFonts.this, SettingsFontsDetail.class);
                intent.putExtra("style", style);
                // onActivityResult does not check this request code, so any returning result
                // triggers a rebuild.
                startActivityForResult(intent, 1234);
            }
        });
        rcView.setHasFixedSize(true);
        rcView.setAdapter(adapter);

        setupAfterList();
    }

    private void setupAfterList() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // adapter is null only if setupList has not run. Otherwise the list is rebuilt for the
        // current mode, whatever the result code.
        if (adapter != null) {
            if (showFavorites) {
                styles.clear();
                for (BaseTypeface.STYLE st : BaseTypeface.getAlls()) {
                    if (SettingsBase.getInstance().isFavorite(st.name()))
                        styles.add(st);
                }
            } else {
                styles.clear();
                styles.addAll(BaseTypeface.getAlls());
            }
            BaseTypeface.STYLE fontUsing = BaseTypeface.STYLE.Roboto;
            for (int i = 0; i < styles.size(); i++) {
                if (SettingsBase.getInstance().getFontName().equals(styles.get(i).name())) {
                    fontUsing = styles.get(i);
                    break;
                }
            }
            // In favorites mode the current font still lands at the top even when it is not a
            // favorite, because add(0) runs whether or not remove found it.
            styles.remove(fontUsing);
            styles.add(0, fontUsing);
            adapter.notifyDataSetChanged();
        }
    }
}
