/*
 * Looks up each bar view by id inside the inflated layout and stores it in the matching HomeBarNew
 * field. ButterKnife.bind finds this class by its name and calls the constructor. The required
 * lookups throw if an id is missing, and the AsType variants also cast to the expected class, so
 * the layout must keep these ids and types.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class HomeBarNew_ViewBinding implements Unbinder {
    private HomeBarNew target;

    public HomeBarNew_ViewBinding(HomeBarNew target, View source) {
        this.target = target;

        target.llAll = Utils.findRequiredViewAsType(source, R.id.view_home_bar_all, "field 'llAll'", LinearLayout.class);

        target.rl0 = Utils.findRequiredViewAsType(source, R.id.view_home_bar_rl0, "field 'rl0'", RelativeLayout.class);
        // Content and shadow views are bound as plain View, so any view type works in the layout.
        // HomeBarNew only uses their id, visibility, translation and animations.
        target.ivContent0 = Utils.findRequiredView(source, R.id.view_home_bar_rl0_ivContent, "field 'ivContent0'");
        target.ivShadow0 = Utils.findRequiredView(source, R.id.view_home_bar_rl0_ivShadow, "field 'ivShadow0'");

        target.rl1 = Utils.findRequiredViewAsType(source, R.id.view_home_bar_rl1, "field 'rl1'", RelativeLayout.class);
        target.ivContent1 = Utils.findRequiredView(source, R.id.view_home_bar_rl1_ivContent, "field 'ivContent1'");
        target.ivShadow1 = Utils.findRequiredView(source, R.id.view_home_bar_rl1_ivShadow, "field 'ivShadow1'");

        target.rl2 = Utils.findRequiredViewAsType(source, R.id.view_home_bar_rl2, "field 'rl2'", RelativeLayout.class);
        target.ivContent2 = Utils.findRequiredView(source, R.id.view_home_bar_rl2_ivContent, "field 'ivContent2'");
        target.ivShadow2 = Utils.findRequiredView(source, R.id.view_home_bar_rl2_ivShadow, "field 'ivShadow2'");
    }

    @Override
    public void unbind() {
    }
}
