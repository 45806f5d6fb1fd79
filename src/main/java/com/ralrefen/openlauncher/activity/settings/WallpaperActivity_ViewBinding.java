/*
 * Binds five views of the wallpaper list screen onto a WallpaperActivity's fields by resource id,
 * and releases them again in unbind, which throws if it is called twice.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WallpaperActivity_ViewBinding implements Unbinder {
  private WallpaperActivity target;

  public WallpaperActivity_ViewBinding(WallpaperActivity target, View source) {
    this.target = target;

    // Every view is required: a missing id or a mismatched class throws during construction, with
    // the quoted field name in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_rcView, "field 'recyclerView'", RecyclerView.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_ivAdd, "field 'ivAdd'", ImageView.class);
    target.all = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_all, "field 'all'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WallpaperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as spent for the check above.
    this.target = null;

    // Only the target's fields are cleared; the views themselves are not touched.
    target.tvTitle = null;
    target.recyclerView = null;
    target.llBack = null;
    target.ivAdd = null;
    target.all = null;
  }
}
