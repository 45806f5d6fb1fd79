/*
 * Binds MoreAppActivity's view fields to views found under a root view, and clears them again. The
 * constructor looks up each view id and casts it to the field's type. unbind sets every field to
 * null so the activity stops referencing those views, and it may be called only once.
 */
package com.ralrefen.openlauncher.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class MoreAppActivity_ViewBinding implements Unbinder {
    private MoreAppActivity target;

    public MoreAppActivity_ViewBinding(MoreAppActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field in its message, when the id is absent
        // from source or the view has another type.
        target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.dialog_more_app_ivThumbnail, "field 'ivThumbnail'", ImageView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.dialog_more_ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.dialog_more_tvLabel, "field 'tvLabel'", TextViewExt.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.dialog_more_tvDes, "field 'tvDes'", TextViewExt.class);
        target.tvInstall = Utils.findRequiredViewAsType(source, R.id.dialog_more_tvInstall, "field 'tvInstall'", TextViewExt.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_more_tvDownload, "field 'tvTitle'", TextViewExt.class);
        target.simpleDraweeView = Utils.findRequiredViewAsType(source, R.id.draweeThumbnail, "field 'simpleDraweeView'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        MoreAppActivity target = this.target;
        // A second unbind throws here, because target was cleared to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivThumbnail = null;
        target.ivIcon = null;
        target.tvLabel = null;
        target.tvDes = null;
        target.tvInstall = null;
        target.tvTitle = null;
        target.simpleDraweeView = null;
    }
}
