/*
 * Binds a SettingsDarkMode instance to its inflated layout. The constructor looks up nine required
 * views by resource id in the given root and assigns them to the activity's fields, and unbind
 * sets the same fields back to null. The binding must be built after the layout exists, and the
 * views must not be used after unbind.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsDarkMode_ViewBinding implements Unbinder {
    private SettingsDarkMode target;

    public SettingsDarkMode_ViewBinding(SettingsDarkMode target, View source) {
        this.target = target;

        // Each lookup throws, naming the field from the quoted text, if the id is missing or the
        // view has the wrong class.
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.llLight = Utils.findRequiredViewAsType(source, R.id.llLight, "field 'llLight'", LinearLayout.class);
        target.cbLight = Utils.findRequiredViewAsType(source, R.id.cbLight, "field 'cbLight'", AppCompatCheckBox.class);
        target.llDark = Utils.findRequiredViewAsType(source, R.id.llDark, "field 'llDark'", LinearLayout.class);
        target.cbDark = Utils.findRequiredViewAsType(source, R.id.cbDark, "field 'cbDark'", AppCompatCheckBox.class);
        // The divider field is a plain View, so it is fetched without a class check.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.swAuto = Utils.findRequiredViewAsType(source, R.id.swAuto, "field 'swAuto'", Switch.class);
    }

    public void unbind() {
        // Releases the view references so the layout can be collected; later reads of these fields
        // return null.
        target.llBack = null;
        target.llContent = null;
        target.tvTitle = null;
        target.llLight = null;
        target.cbLight = null;
        target.llDark = null;
        target.cbDark = null;
        target.line = null;
        target.swAuto = null;
    }
}
