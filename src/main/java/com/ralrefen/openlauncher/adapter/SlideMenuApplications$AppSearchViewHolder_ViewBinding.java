/*
 * Copies the three views of an app search row (icon container, icon view and label) from the
 * inflated row into the holder's fields, and clears them again on unbind.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SlideMenuApplications$AppSearchViewHolder_ViewBinding implements Unbinder {
    private SlideMenuApplications.AppSearchViewHolder target;

    /**
     * Each lookup throws if its id is missing from the row layout or the view found is not of the
     * requested class, so dropping or retyping one of these views in the layout makes holder
     * creation fail.
     */
    public SlideMenuApplications$AppSearchViewHolder_ViewBinding(SlideMenuApplications.AppSearchViewHolder target, View source) {
        this.target = target;
        target.rlIcon = Utils.findRequiredViewAsType(source, R.id.home_search_applications_item_icon, "field 'rlIcon'", RelativeLayout.class);
        target.appItemViewTiny = Utils.findRequiredViewAsType(source, R.id.home_search_applications_item_ivIcon, "field 'appItemViewTiny'", AppItemViewTiny.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.home_search_applications_item_tvLabel, "field 'tvLabel'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        SlideMenuApplications.AppSearchViewHolder target = this.target;
        // A second unbind finds target already null and returns here without touching the holder.
        if (target == null) return;
        this.target = null;
        target.rlIcon = null;
        target.appItemViewTiny = null;
        target.tvLabel = null;
    }
}
