package com.ralrefen.openlauncher.activity.start;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

/**
 * Binds the permission screen's views onto the activity's fields, failing fast on a missing id or
 * wrong type.
 */
public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
    this.target = target;

    target.rlAll = Utils.findRequiredViewAsType(source, R.id.activity_permission_rlAll, "field 'rlAll'", RelativeLayout.class);
    target.llRuntime = Utils.findRequiredViewAsType(source, R.id.llRuntime, "field 'llRuntime'", LinearLayout.class);
    target.runtimeTvMsg = Utils.findRequiredViewAsType(source, R.id.runTime_tvMsg, "field 'runtimeTvMsg'", TextViewExt.class);
    target.rlPhone = Utils.findRequiredViewAsType(source, R.id.rlPhone, "field 'rlPhone'", RelativeLayout.class);
    // line1 is bound as a plain View, so only its presence is checked.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.rlOthers = Utils.findRequiredViewAsType(source, R.id.rlOthers, "field 'rlOthers'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.ivHelp = Utils.findRequiredViewAsType(source, R.id.activity_permission_ivHelp, "field 'ivHelp'", ImageView.class);
    target.ivHelp1 = Utils.findRequiredViewAsType(source, R.id.activity_permission_ivHelp1, "field 'ivHelp1'", ImageView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvOk, "field 'tvOk'", TextViewExt.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.activity_permission_pb, "field 'pb'", ProgressBar.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvSkip, "field 'tvSkip'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    PermissionActivity target = this.target;
    // A second unbind() throws. target is cleared first, so the field clearing runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the view hierarchy from the activity.
    target.rlAll = null;
    target.llRuntime = null;
    target.runtimeTvMsg = null;
    target.rlPhone = null;
    target.line1 = null;
    target.rlOthers = null;
    target.tvTitle = null;
    target.ivHelp = null;
    target.ivHelp1 = null;
    target.tvMsg = null;
    target.tvOk = null;
    target.pb = null;
    target.tvSkip = null;
  }
}
