/*
 * Connects SelectThemeActivityV2's seven view fields to views in the inflated layout, and clears
 * them again later. The constructor looks up each id under source and casts it to the field's
 * type. If a view is missing or has the wrong type, it fails with an exception that names the
 * field. unbind() clears target before dropping each view reference, so a second call throws
 * instead of running twice.
 */
package com.ralrefen.openlauncher.activity.start;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SelectThemeActivityV2_ViewBinding implements Unbinder {
    private SelectThemeActivityV2 target;

    /**
     * ButterKnife.bind(activity) reaches this constructor with the window's decor view as source.
     * The fields are assigned directly, so they must stay non-private and in the same package.
     */
    public SelectThemeActivityV2_ViewBinding(SelectThemeActivityV2 target, View source) {
        this.target = target;

        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", TextViewExt.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.rlActionbar, "field 'rlActionbar'", RelativeLayout.class);
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);

        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.select_theme_tvMsg, "field 'tvMsg'", TextViewExt.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_pb, "field 'pb'", ProgressBar.class);
        target.cbFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_select_theme_cbFullscreen, "field 'cbFullscreen'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        SelectThemeActivityV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStart = null;
        target.vp = null;
        target.rlActionbar = null;
        target.llBack = null;
        target.tvMsg = null;
        target.pb = null;
        target.cbFullscreen = null;
    }
}
