/*
 * Fills CCExt's three bound fields from the inflated layout and clears them again on unbind; the
 * fields are assigned directly, so they must stay visible within this package.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class CCExt_ViewBinding implements Unbinder {
    private CCExt target;

    public CCExt_ViewBinding(CCExt target, View view) {
        this.target = target;

        // A missing ID fails here with an exception that names the field.
        target.line0 = Utils.findRequiredView(view, R.id.view_ccext_line0, "field 'line0'");
        target.line1 = Utils.findRequiredView(view, R.id.view_ccext_line1, "field 'line1'");
        target.ivMove = Utils.findRequiredViewAsType(view, R.id.ivMove, "field 'ivMove'", ImageView.class);
    }

    @Override
    public void unbind() {
        CCExt target = this.target;
        // A second unbind is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.line0 = null;
        target.line1 = null;
        target.ivMove = null;
    }
}
