/*
 * ButterKnife view binding for SettingsDock. The constructor looks up each bound view in the given
 * root by id and stores it in the activity's field, and unbind clears those fields again.
 * findRequiredViewAsType throws an exception naming the field when a view is missing or has
 * another type, so a layout mismatch shows up at bind time.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsDock_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. A null here afterwards is how a repeated unbind is
     * detected.
     */
    private SettingsDock target;

    public SettingsDock_ViewBinding(SettingsDock target, View source) {
        this.target = target;

        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.sizeTvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_dock_size_tvTitle, "field 'sizeTvTitle'", TextViewExt.class);
        target.llSize = Utils.findRequiredViewAsType(source, R.id.activity_settings_dock_size, "field 'llSize'", LinearLayout.class);
        target.tvSizeExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_dock_size_tv_ext, "field 'tvSizeExt'", TextViewExt.class);
        target.rlViewPager = Utils.findRequiredViewAsType(source, R.id.rlViewPager, "field 'rlViewPager'", RelativeLayout.class);
        target.cbViewPager = Utils.findRequiredViewAsType(source, R.id.cbViewPager, "field 'cbViewPager'", AppCompatCheckBox.class);
        target.llAlShortcut = Utils.findRequiredViewAsType(source, R.id.llAlShortcut, "field 'llAlShortcut'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SettingsDock target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled, which drops the activity's references to the views.
        target.llBack = null;
        target.sizeTvTitle = null;
        target.llSize = null;
        target.tvSizeExt = null;
        target.rlViewPager = null;
        target.cbViewPager = null;
        target.llAlShortcut = null;
    }
}
