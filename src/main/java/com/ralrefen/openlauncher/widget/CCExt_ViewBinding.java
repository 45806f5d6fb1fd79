package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.launcher.launcher2022.R;

public class CCExt_ViewBinding implements Unbinder {
    private CCExt target;

    public CCExt_ViewBinding(CCExt target, View view) {
        this.target = target;

        target.line0 = ViewBinder.findView(view, R.id.view_ccext_line0, "field 'line0'");
        target.line1 = ViewBinder.findView(view, R.id.view_ccext_line1, "field 'line1'");
        target.ivMove = ViewBinder.findViewAsType(view, R.id.ivMove, "field 'ivMove'", ImageView.class);
    }

}
