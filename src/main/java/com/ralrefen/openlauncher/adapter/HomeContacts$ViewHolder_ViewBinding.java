/*
 * Binds the seven views of a contact search row into a HomeContacts.ViewHolder by id, failing at
 * once if any view is missing or has the wrong type. Unbind drops those references so the holder
 * no longer keeps the row's views. Only one unbind is allowed per binding.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class HomeContacts$ViewHolder_ViewBinding implements Unbinder {
  private HomeContacts.ViewHolder target;

  public HomeContacts$ViewHolder_ViewBinding(HomeContacts.ViewHolder target, View source) {
    this.target = target;

    // The lookups run in the constructor, so every field is set before the holder's own
    // constructor goes on to attach click listeners.
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.home_search_contacts_item_ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.tvThumbnail = Utils.findRequiredViewAsType(source, R.id.home_search_contacts_item_tvThumbnail, "field 'tvThumbnail'", TextViewExt.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.home_search_contacts_item_tvName, "field 'tvName'", TextViewExt.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.home_search_contacts_item_tvNumber, "field 'tvPhoneNumber'", TextViewExt.class);
    target.ivCall = Utils.findRequiredViewAsType(source, R.id.home_search_contacts_item_ivCall, "field 'ivCall'", ImageView.class);
    target.ivSms = Utils.findRequiredViewAsType(source, R.id.home_search_contacts_item_ivSms, "field 'ivSms'", ImageView.class);
    // The divider is kept as a plain View because only its visibility is changed.
    target.line = Utils.findRequiredView(source, R.id.home_search_contacts_item_line, "field 'line'");
  }

  @Override
  public void unbind() {
    HomeContacts.ViewHolder target = this.target;
    // Reading and clearing target before nulling the fields means a repeated unbind throws instead
    // of quietly doing nothing.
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
