package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NHeader_ViewBinding implements Unbinder {
  private NHeader target;

  public NHeader_ViewBinding(NHeader target, View source) {
    this.target = target;

    target.ivLock = ViewBinder.findRequiredViewAsType(source, R.id.notification_header_ivLock, "field 'ivLock'", ImageView.class);
    target.tvTime = ViewBinder.findRequiredViewAsType(source, R.id.notification_header_tvTime, "field 'tvTime'", TextViewExt.class);
    target.tvDate = ViewBinder.findRequiredViewAsType(source, R.id.notification_header_tvDate, "field 'tvDate'", TextViewExt.class);
    target.themeBg = ViewBinder.findRequiredViewAsType(source, R.id.themeBgHeader, "field 'themeBg'", ThemeBackground.class);
    target.themePaddingTop = ViewBinder.findRequiredView(source, R.id.themePaddingTop, "field 'themePaddingTop'");
    target.clAll = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_cl, "field 'clAll'", ConstraintLayout.class);
    target.ivThumbnail = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.ivPlayPause = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    target.ivPrev = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_ivPrev, "field 'ivPrev'", ImageView.class);
    target.ivNext = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_ivNext, "field 'ivNext'", ImageView.class);
    target.tvLabel = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_tvLabel, "field 'tvLabel'", TextViewExt.class);
    target.tvArtist = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_tvArtist, "field 'tvArtist'", TextViewExt.class);
    target.sbPosition = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_sbPosition, "field 'sbPosition'", SeekBar.class);
    target.sbVolume = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_sbVolume, "field 'sbVolume'", SeekBar.class);
    target.tvPosition = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_tvPosition, "field 'tvPosition'", TextViewExt.class);
    target.tvDuration = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_tvDuration, "field 'tvDuration'", TextViewExt.class);
    target.ivClose = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_ivClose, "field 'ivClose'", ImageView.class);
    target.ivVolumeDown = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_ivVolumeDown, "field 'ivVolumeDown'", ImageView.class);
    target.ivVolumeUp = ViewBinder.findRequiredViewAsType(source, R.id.notification_mp_ivVolumeUp, "field 'ivVolumeUp'", ImageView.class);
  }

}
