package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class HomeContacts$ViewHolder_ViewBinding implements Unbinder {
  private HomeContacts.ViewHolder target;

  public HomeContacts$ViewHolder_ViewBinding(HomeContacts.ViewHolder target, View source) {
    this.target = target;

    target.ivThumbnail = ViewBinder.findRequiredViewAsType(source, R.id.home_search_contacts_item_ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.tvThumbnail = ViewBinder.findRequiredViewAsType(source, R.id.home_search_contacts_item_tvThumbnail, "field 'tvThumbnail'", TextViewExt.class);
    target.tvName = ViewBinder.findRequiredViewAsType(source, R.id.home_search_contacts_item_tvName, "field 'tvName'", TextViewExt.class);
    target.tvPhoneNumber = ViewBinder.findRequiredViewAsType(source, R.id.home_search_contacts_item_tvNumber, "field 'tvPhoneNumber'", TextViewExt.class);
    target.ivCall = ViewBinder.findRequiredViewAsType(source, R.id.home_search_contacts_item_ivCall, "field 'ivCall'", ImageView.class);
    target.ivSms = ViewBinder.findRequiredViewAsType(source, R.id.home_search_contacts_item_ivSms, "field 'ivSms'", ImageView.class);
    target.line = ViewBinder.findRequiredView(source, R.id.home_search_contacts_item_line, "field 'line'");
  }

  @Override
  public void unbind() {
    HomeContacts.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumbnail = null;
    target.tvThumbnail = null;
    target.tvName = null;
    target.tvPhoneNumber = null;
    target.ivCall = null;
    target.ivSms = null;
    target.line = null;
  }
}
