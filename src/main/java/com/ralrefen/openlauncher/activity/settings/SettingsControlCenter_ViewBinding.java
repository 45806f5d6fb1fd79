/*
 * Connects a SettingsControlCenter instance to its inflated layout. The constructor finds each
 * required view by resource id in the given root and stores it in the matching field of the
 * target, and unbind clears those same fields. The binding can only be built once the layout
 * exists in source. After unbind, any code that reads these fields gets null.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsControlCenter_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled here and cleared in unbind; this reference itself is
     * kept after unbind.
     */
    private SettingsControlCenter target;

    public SettingsControlCenter_ViewBinding(SettingsControlCenter target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the requested
        // class, and the quoted text names the field in that error. A layout change therefore
        // fails here at bind time rather than as a later null dereference.
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.swEnable = Utils.findRequiredViewAsType(source, R.id.activity_settings_control_center_swEnable, "field 'swEnable'", Switch.class);
        target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_rcView, "field 'rcView'", RecyclerView.class);
        target.rcMore = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_rcMore, "field 'rcMore'", RecyclerView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.activity_settings_cc_tvMore, "field 'tvMore'", TextViewExt.class);
        target.rlEnableCCExt = Utils.findRequiredViewAsType(source, R.id.rlEnableCCExt, "field 'rlEnableCCExt'", RelativeLayout.class);
        target.rlEnableCCExtCb = Utils.findRequiredViewAsType(source, R.id.rlRnableCCExt_cb, "field 'rlEnableCCExtCb'", AppCompatCheckBox.class);
        target.rlCCExtHome = Utils.findRequiredViewAsType(source, R.id.rlCCExtHome, "field 'rlCCExtHome'", RelativeLayout.class);
        target.rlCCExtHomeCb = Utils.findRequiredViewAsType(source, R.id.rlCCExtHome_cb, "field 'rlCCExtHomeCb'", AppCompatCheckBox.class);
    }

    public void unbind() {
        // Clears the same nine fields the constructor set, so the views can be collected while the
        // activity object lives on.
        target.llBack = null;
        target.swEnable = null;
        target.rcView = null;
        target.rcMore = null;
        target.tvMore = null;
        target.rlEnableCCExt = null;
        target.rlEnableCCExtCb = null;
        target.rlCCExtHome = null;
        target.rlCCExtHomeCb = null;
    }
}
