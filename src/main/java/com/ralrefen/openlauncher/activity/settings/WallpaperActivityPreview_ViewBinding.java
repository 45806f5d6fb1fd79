/*
 * Wires the preview screen's views into a WallpaperActivityPreview: the constructor looks up ten
 * views in the source hierarchy by resource id and stores them in the target's fields. unbind
 * clears those same fields and drops the reference to the target. Construction needs a source
 * hierarchy that already contains every one of these ids. unbind may run only once per binding.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WallpaperActivityPreview_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind and null afterwards, which is how unbind detects a
   * second call.
   */
  private WallpaperActivityPreview target;

  public WallpaperActivityPreview_ViewBinding(WallpaperActivityPreview target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent from source or the view is
    // not of the requested class. A layout change that drops or retypes one of these views
    // therefore breaks construction instead of leaving a null field.
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_iv, "field 'ivPreview'", ImageView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_tvCancel, "field 'tvCancel'", TextViewExt.class);
    target.tvApply = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_tvApply, "field 'tvApply'", TextViewExt.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_pb, "field 'pb'", ProgressBar.class);
    target.llDialog = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog, "field 'llDialog'", LinearLayout.class);
    target.llDialogContent = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_content, "field 'llDialogContent'", LinearLayout.class);
    target.dialogTvCancel = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_tvCancel, "field 'dialogTvCancel'", TextViewExt.class);
    target.tvLS = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_tvLS, "field 'tvLS'", TextViewExt.class);
    target.tvHS = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_tvHS, "field 'tvHS'", TextViewExt.class);
    target.tvBoth = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_tvBoth, "field 'tvBoth'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    WallpaperActivityPreview target = this.target;
    // A second unbind call fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops holding the activity even though the view
    // fields are reset afterwards.
    this.target = null;

    target.ivPreview = null;
    target.tvCancel = null;
    target.tvApply = null;
    target.pb = null;
    target.llDialog = null;
    target.llDialogContent = null;
    target.dialogTvCancel = null;
    target.tvLS = null;
    target.tvHS = null;
    target.tvBoth = null;
  }
}
