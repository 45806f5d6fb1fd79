/*
 * Binds the views of one weather-location row to the holder's fields, and releases them again. The
 * constructor looks up each required child of the row view by id and assigns it to the matching
 * holder field. unbind sets those fields back to null and drops the holder, so each binding can be
 * released only once.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AdapterLocationWeather$ViewHolder_ViewBinding implements Unbinder {
    private AdapterLocationWeather.ViewHolder target;

    public AdapterLocationWeather$ViewHolder_ViewBinding(AdapterLocationWeather.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row or the view has another type, and
        // the quoted text names the field in the message.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextViewExt.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextViewExt.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextViewExt.class);
        target.tvMaxMin = Utils.findRequiredViewAsType(source, R.id.tvMaxMin, "field 'tvMaxMin'", TextViewExt.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", TextViewExt.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AdapterLocationWeather.ViewHolder target = this.target;
        // A second call finds target already null and throws, instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvAddress = null;
        target.tvStatus = null;
        target.tvMaxMin = null;
        target.tvTemp = null;
        target.rlContent = null;
    }
}
