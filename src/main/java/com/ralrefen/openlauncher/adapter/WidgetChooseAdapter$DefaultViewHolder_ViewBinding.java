/*
 * Binds the three option layouts of the widget chooser's header row into a DefaultViewHolder and
 * clears them on unbind.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class WidgetChooseAdapter$DefaultViewHolder_ViewBinding implements Unbinder {
    private WidgetChooseAdapter.DefaultViewHolder target;

    public WidgetChooseAdapter$DefaultViewHolder_ViewBinding(WidgetChooseAdapter.DefaultViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // The holder attaches click listeners to these fields right after binding, so all three
        // IDs must exist in the header layout or binding throws.
        viewHolder.llWeather = Utils.findRequiredViewAsType(view, R.id.llWeather, "field 'llWeather'", LinearLayout.class);
        viewHolder.llBattery = Utils.findRequiredViewAsType(view, R.id.llBattery, "field 'llBattery'", LinearLayout.class);
        viewHolder.llPhoto = Utils.findRequiredViewAsType(view, R.id.llPhoto, "field 'llPhoto'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WidgetChooseAdapter.DefaultViewHolder target = this.target;
        // Unbinding twice throws, because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llWeather = null;
        target.llBattery = null;
        target.llPhoto = null;
    }
}
