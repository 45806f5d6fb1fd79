/*
 * Binds a category tile's folder view and name label into its holder, and clears them on unbind.
 */
package com.ralrefen.openlauncher.al;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ALCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ALCategoryAdapter.ViewHolder target;

    public ALCategoryAdapter$ViewHolder_ViewBinding(ALCategoryAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // The folder lookup also checks that the view is a CategoryFolder, so swapping in another
        // view class in the layout throws when the row is bound.
        viewHolder.categoryFolder = Utils.findRequiredViewAsType(view, R.id.categoryFolder, "field 'categoryFolder'", CategoryFolder.class);
        viewHolder.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        ALCategoryAdapter.ViewHolder target = this.target;
        // A repeat unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.categoryFolder = null;
        target.tvName = null;
    }
}
