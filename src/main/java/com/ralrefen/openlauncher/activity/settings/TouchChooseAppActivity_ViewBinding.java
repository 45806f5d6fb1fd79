/*
 * Attaches TouchChooseAppActivity's four view fields to views found under a root view, and
 * detaches them again. The constructor resolves each id with a class check and stores the view in
 * target. unbind nulls those fields and forgets target.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class TouchChooseAppActivity_ViewBinding implements Unbinder {
    private TouchChooseAppActivity target;

    public TouchChooseAppActivity_ViewBinding(TouchChooseAppActivity target, View source) {
        this.target = target;

        // Each lookup throws, with the field name in its message, if the id is absent or the view
        // is of another class.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.touch_choose_app_actionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.touch_choose_app_actionbar_etSearch, "field 'etSearch'", AppCompatEditText.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.touch_choose_app_actionbar_ivSearch, "field 'ivSearch'", ImageView.class);
        target.rcView = Utils.findRequiredViewAsType(source, R.id.touch_choose_app_rcView, "field 'rcView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TouchChooseAppActivity target = this.target;
        // Target is cleared here, so unbinding a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.etSearch = null;
        target.ivSearch = null;
        target.rcView = null;
    }
}
