/*
 * ButterKnife view binding for SettingsHelpDisableLS. The constructor resolves the back row, the
 * title and the six step views by id and stores them in the activity, and unbind sets them back to
 * null. A missing or mistyped view makes binding throw an exception that names the field.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsHelpDisableLS_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null here makes a repeated unbind throw.
     */
    private SettingsHelpDisableLS target;

    public SettingsHelpDisableLS_ViewBinding(SettingsHelpDisableLS target, View source) {
        this.target = target;

        // The Go button is not among these bound fields; the activity looks it up itself with
        // findViewById.
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_help_disable_ls_tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.activity_settings_help_disable_ls_tvStep1, "field 'tvStep1'", TextViewExt.class);
        target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.activity_settings_help_disable_ls_tvStep2, "field 'tvStep2'", TextViewExt.class);
        target.tvStep3 = Utils.findRequiredViewAsType(source, R.id.activity_settings_help_disable_ls_tvStep3, "field 'tvStep3'", TextViewExt.class);
        target.tvStep4 = Utils.findRequiredViewAsType(source, R.id.activity_settings_help_disable_ls_tvStep4, "field 'tvStep4'", TextViewExt.class);
        target.tvStep5 = Utils.findRequiredViewAsType(source, R.id.activity_settings_help_disable_ls_tvStep5, "field 'tvStep5'", TextViewExt.class);
        target.tvStep6 = Utils.findRequiredViewAsType(source, R.id.activity_settings_help_disable_ls_tvStep6, "field 'tvStep6'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        SettingsHelpDisableLS target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the eight fields assigned in the constructor are cleared.
        target.llBack = null;
        target.tvTitle = null;
        target.tvStep1 = null;
        target.tvStep2 = null;
        target.tvStep3 = null;
        target.tvStep4 = null;
        target.tvStep5 = null;
        target.tvStep6 = null;
    }
}
