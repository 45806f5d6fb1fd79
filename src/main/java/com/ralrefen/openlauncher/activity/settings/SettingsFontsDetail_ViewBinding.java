/*
 * ButterKnife view binding for SettingsFontsDetail. The constructor finds each of the thirteen
 * bound views in the root by id and assigns it to the activity's matching field, and unbind clears
 * them all. A missing view or type mismatch throws an exception naming the field. Because
 * ButterKnife.bind runs before onCreate reads the style extra, such a failure happens before any
 * style handling.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class SettingsFontsDetail_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; the check in unbind relies on this.
     */
    private SettingsFontsDetail target;

    public SettingsFontsDetail_ViewBinding(SettingsFontsDetail target, View source) {
        this.target = target;

        // llBack uses the same id that the other settings screens bind for their back row.
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_actionbar_tvTitle, "field 'tvTitle'", TextView.class);
        target.llSource = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_source, "field 'llSource'", LinearLayout.class);
        target.tvSource0 = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_source_tv0, "field 'tvSource0'", TextView.class);
        target.tvSource1 = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_source_tv1, "field 'tvSource1'", TextView.class);
        target.tv0 = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_tv0, "field 'tv0'", TextView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_tv1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_tv2, "field 'tv2'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_tv3, "field 'tv3'", TextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_tv4, "field 'tv4'", TextView.class);
        target.tv5 = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_tv5, "field 'tv5'", TextView.class);
        target.tv6 = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_tv6, "field 'tv6'", TextView.class);
        target.tvUse = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_detail_tvUse, "field 'tvUse'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingsFontsDetail target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, which drops the activity's references
        // to its views.
        target.llBack = null;
        target.tvTitle = null;
        target.llSource = null;
        target.tvSource0 = null;
        target.tvSource1 = null;
        target.tv0 = null;
        target.tv1 = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tv4 = null;
        target.tv5 = null;
        target.tv6 = null;
        target.tvUse = null;
    }
}
