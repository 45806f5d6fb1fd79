/*
 * ButterKnife view binding for SettingsFonts. The constructor assigns the back row, the favorite
 * star and the list view from the root by id, and unbind nulls them again, throwing if called a
 * second time.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class SettingsFonts_ViewBinding implements Unbinder {
    private SettingsFonts target;

    public SettingsFonts_ViewBinding(SettingsFonts target, View source) {
        this.target = target;

        // Binding throws an exception naming the field if a view is missing or has another type.
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_ivFavorite, "field 'ivFavorite'", ImageView.class);
        target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_rcView, "field 'rcView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SettingsFonts target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBack = null;
        target.ivFavorite = null;
        target.rcView = null;
    }
}
