/*
 * Binds the name text and check box of one transition-effect row to the holder's fields. unbind
 * clears both fields and the holder, and may run only once.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AdapterSettingsTransformer$ViewHolder_ViewBinding implements Unbinder {
    private AdapterSettingsTransformer.ViewHolder target;

    public AdapterSettingsTransformer$ViewHolder_ViewBinding(AdapterSettingsTransformer.ViewHolder target, View source) {
        this.target = target;

        // Throws, naming the field in the message, if the id is missing or the view has the wrong
        // type.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_settings_transformer_item_tvName, "field 'tvName'", TextViewExt.class);
        target.cb = Utils.findRequiredViewAsType(source, R.id.activity_settings_transformer_item_cb, "field 'cb'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        AdapterSettingsTransformer.ViewHolder target = this.target;
        // A repeated unbind throws, because the first call cleared the holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.cb = null;
    }
}
