package com.ralrefen.openlauncher.al;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import viewbinding.ViewBinder;

import com.ralrefen.openlauncher.widget.BlurViewColor;
import com.alnolor.base.view.EditTextExt;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AppLibrary_ViewBinding implements Unbinder {
    private AppLibrary target;

    public AppLibrary_ViewBinding(AppLibrary target, View source) {
        this.target = target;

        target.rlHeader = ViewBinder.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
        target.flPanel = ViewBinder.findRequiredViewAsType(source, R.id.flPanel, "field 'flPanel'", FrameLayout.class);
        target.llPanel = ViewBinder.findRequiredViewAsType(source, R.id.llPanel, "field 'llPanel'", LinearLayout.class);
        target.bvHeader = ViewBinder.findRequiredViewAsType(source, R.id.bvHeader, "field 'bvHeader'", BlurViewColor.class);
        target.searchIvClose = ViewBinder.findRequiredViewAsType(source, R.id.search_ivClose, "field 'searchIvClose'", ImageView.class);
        target.etSearch = ViewBinder.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditTextExt.class);
        target.tvCancel = ViewBinder.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextViewExt.class);
        target.tvCategoryName = ViewBinder.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", TextViewExt.class);
        target.rcView = ViewBinder.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", RecyclerView.class);
        target.llContent = ViewBinder.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.llMask = ViewBinder.findRequiredViewAsType(source, R.id.llMask, "field 'llMask'", LinearLayout.class);
        target.rlSearch = ViewBinder.findRequiredViewAsType(source, R.id.rlSearch, "field 'rlSearch'", RelativeLayout.class);
        target.fastScrollView = ViewBinder.findRequiredViewAsType(source, R.id.fastScrollView, "field 'fastScrollView'", FastScrollView.class);
        target.ccScroll = ViewBinder.findRequiredViewAsType(source, R.id.ccScroll, "field 'ccScroll'", CellContainerScroll.class);
    }
}
