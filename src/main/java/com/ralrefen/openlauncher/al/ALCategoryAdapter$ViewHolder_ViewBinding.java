package com.ralrefen.openlauncher.al;

import android.view.View;

import butterknife.Unbinder;

import viewbinding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ALCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ALCategoryAdapter.ViewHolder target;

    public ALCategoryAdapter$ViewHolder_ViewBinding(ALCategoryAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.categoryFolder = ViewBinder.findRequiredViewAsType(view, R.id.categoryFolder, "field 'categoryFolder'", CategoryFolder.class);
        viewHolder.tvName = ViewBinder.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextViewExt.class);
    }
}
