/*
 * Binds the views of a notification header layout to the fields of an NHeader and later clears
 * them. The constructor looks up each view by id inside source and writes it into the matching
 * field of target. The views are a lock icon, time and date text, a theme background with a top
 * padding view, and a media-player block with a thumbnail, transport buttons, labels, seek bars
 * and volume buttons. unbind reverses this by nulling the same fields, and it can succeed only
 * once per binding.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NHeader_ViewBinding implements Unbinder {
  private NHeader target;

  /**
   * Every lookup is required. Butter Knife's helper fails during construction if the id is absent
   * from source or the view cannot be cast to the requested class, and its error message names the
   * quoted field. The target is kept so that unbind can reach the same object later.
   */
  public NHeader_ViewBinding(NHeader target, View source) {
    this.target = target;

    target.ivLock = Utils.findRequiredViewAsType(source, R.id.notification_header_ivLock, "field 'ivLock'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.notification_header_tvTime, "field 'tvTime'", TextViewExt.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.notification_header_tvDate, "field 'tvDate'", TextViewExt.class);
    target.themeBg = Utils.findRequiredViewAsType(source, R.id.themeBgHeader, "field 'themeBg'", ThemeBackground.class);
    // themePaddingTop is bound as a plain View, so no type check is made for it.
    target.themePaddingTop = Utils.findRequiredView(source, R.id.themePaddingTop, "field 'themePaddingTop'");
    target.clAll = Utils.findRequiredViewAsType(source, R.id.notification_mp_cl, "field 'clAll'", ConstraintLayout.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    target.ivPrev = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivPrev, "field 'ivPrev'", ImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivNext, "field 'ivNext'", ImageView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.notification_mp_tvLabel, "field 'tvLabel'", TextViewExt.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.notification_mp_tvArtist, "field 'tvArtist'", TextViewExt.class);
    target.sbPosition = Utils.findRequiredViewAsType(source, R.id.notification_mp_sbPosition, "field 'sbPosition'", SeekBar.class);
    target.sbVolume = Utils.findRequiredViewAsType(source, R.id.notification_mp_sbVolume, "field 'sbVolume'", SeekBar.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.notification_mp_tvPosition, "field 'tvPosition'", TextViewExt.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.notification_mp_tvDuration, "field 'tvDuration'", TextViewExt.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivClose, "field 'ivClose'", ImageView.class);
    target.ivVolumeDown = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivVolumeDown, "field 'ivVolumeDown'", ImageView.class);
    target.ivVolumeUp = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivVolumeUp, "field 'ivVolumeUp'", ImageView.class);
  }

  @Override
  public void unbind() {
    NHeader target = this.target;
    // A second call throws instead of clearing again, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the binding no longer holds the NHeader, whatever happens
    // in the nulling below.
    this.target = null;

    // These nulls match the fields bound in the constructor one for one, so a field added there
    // must also be cleared here.
    target.ivLock = null;
    target.tvTime = null;
    target.tvDate = null;
    target.themeBg = null;
    target.themePaddingTop = null;
    target.clAll = null;
    target.ivThumbnail = null;
    target.ivPlayPause = null;
    target.ivPrev = null;
    target.ivNext = null;
    target.tvLabel = null;
    target.tvArtist = null;
    target.sbPosition = null;
    target.sbVolume = null;
    target.tvPosition = null;
    target.tvDuration = null;
    target.ivClose = null;
    target.ivVolumeDown = null;
    target.ivVolumeUp = null;
  }
}
