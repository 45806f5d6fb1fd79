/*
 * Wires the views of SettingsHomeBarSelectTime into its fields and clears them again. The
 * constructor fills every field from the source view, and unbind sets each back to null so the
 * activity no longer references its views.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsHomeBarSelectTime_ViewBinding implements Unbinder {
    private SettingsHomeBarSelectTime target;

    public SettingsHomeBarSelectTime_ViewBinding(SettingsHomeBarSelectTime target, View source) {
        this.target = target;

        // Each lookup is by id within source, cast to the field's type; ButterKnife throws if the
        // view is missing, and the description string names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        // One indicator image per choice: 0, 5, 10 and 15 seconds, and never.
        target.iv0s = Utils.findRequiredViewAsType(source, R.id.iv0s, "field 'iv0s'", ImageView.class);
        target.iv5s = Utils.findRequiredViewAsType(source, R.id.iv5s, "field 'iv5s'", ImageView.class);
        target.iv10s = Utils.findRequiredViewAsType(source, R.id.iv10s, "field 'iv10s'", ImageView.class);
        target.iv15s = Utils.findRequiredViewAsType(source, R.id.iv15s, "field 'iv15s'", ImageView.class);
        target.ivNever = Utils.findRequiredViewAsType(source, R.id.ivNever, "field 'ivNever'", ImageView.class);
        target.all = Utils.findRequiredViewAsType(source, R.id.all, "field 'all'", ScrollView.class);
    }

    @Override
    public void unbind() {
        // The target is cleared before the fields, so a second unbind finds null and throws
        // instead of running twice.
        SettingsHomeBarSelectTime target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.llBack = null;
        target.iv0s = null;
        target.iv5s = null;
        target.iv10s = null;
        target.iv15s = null;
        target.ivNever = null;
        target.all = null;
    }
}
