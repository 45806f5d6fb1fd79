/*
 * Binds fourteen views of the app library screen into the AppLibrary fields and clears them all on
 * unbind. The views cover the header, panels, search field and controls, category title, list,
 * mask, fast scroller and scroll container. Every lookup is required and type-checked, so the
 * layout passed as source must contain each ID with a matching view class. The fields hold views
 * only between construction and unbind; after that, code that reads them gets null.
 */
package com.ralrefen.openlauncher.al;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ralrefen.openlauncher.widget.BlurViewColor;
import com.alnolor.base.view.EditTextExt;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AppLibrary_ViewBinding implements Unbinder {
    private AppLibrary target;

    public AppLibrary_ViewBinding(AppLibrary target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the field if its ID is missing from
        // source, so a bad layout fails at construction rather than on first use.
        target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
        target.flPanel = Utils.findRequiredViewAsType(source, R.id.flPanel, "field 'flPanel'", FrameLayout.class);
        target.llPanel = Utils.findRequiredViewAsType(source, R.id.llPanel, "field 'llPanel'", LinearLayout.class);
        target.bvHeader = Utils.findRequiredViewAsType(source, R.id.bvHeader, "field 'bvHeader'", BlurViewColor.class);
        target.searchIvClose = Utils.findRequiredViewAsType(source, R.id.search_ivClose, "field 'searchIvClose'", ImageView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditTextExt.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextViewExt.class);
        target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", TextViewExt.class);
        target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", RecyclerView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.llMask = Utils.findRequiredViewAsType(source, R.id.llMask, "field 'llMask'", LinearLayout.class);
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rlSearch, "field 'rlSearch'", RelativeLayout.class);
        // FastScrollView and CellContainerScroll are used without an import, so they belong to
        // this same package.
        target.fastScrollView = Utils.findRequiredViewAsType(source, R.id.fastScrollView, "field 'fastScrollView'", FastScrollView.class);
        target.ccScroll = Utils.findRequiredViewAsType(source, R.id.ccScroll, "field 'ccScroll'", CellContainerScroll.class);
    }

    @Override
    public void unbind() {
        AppLibrary target = this.target;
        // A second unbind throws, because the first one nulls target; each field below is then
        // nulled, so the screen object no longer holds these views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlHeader = null;
        target.flPanel = null;
        target.llPanel = null;
        target.bvHeader = null;
        target.searchIvClose = null;
        target.etSearch = null;
        target.tvCancel = null;
        target.tvCategoryName = null;
        target.rcView = null;
        target.llContent = null;
        target.llMask = null;
        target.rlSearch = null;
        target.fastScrollView = null;
        target.ccScroll = null;
    }
}
