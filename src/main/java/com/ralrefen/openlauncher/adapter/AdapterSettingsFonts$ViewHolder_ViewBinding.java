/*
 * Binds the views of one font-settings row to the holder's fields, and releases them again. The
 * constructor looks up five required children of the row view by id and stores each in its field.
 * unbind nulls them and clears the holder reference, so a second call fails.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class AdapterSettingsFonts$ViewHolder_ViewBinding implements Unbinder {
    private AdapterSettingsFonts.ViewHolder target;

    public AdapterSettingsFonts$ViewHolder_ViewBinding(AdapterSettingsFonts.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of another type, and the quoted
        // text names the field in the message.
        target.rlAll = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_all, "field 'rlAll'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_tvTitle, "field 'tvTitle'", TextView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_ivCheck, "field 'ivCheck'", ImageView.class);
        target.tvDemo = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_tvDemo, "field 'tvDemo'", TextView.class);
        target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_ivFavorite, "field 'ivFavorite'", ImageView.class);
    }

    @Override
    public void unbind() {
        AdapterSettingsFonts.ViewHolder target = this.target;
        // A repeated unbind throws, because the holder was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlAll = null;
        target.tvTitle = null;
        target.ivCheck = null;
        target.tvDemo = null;
        target.ivFavorite = null;
    }
}
