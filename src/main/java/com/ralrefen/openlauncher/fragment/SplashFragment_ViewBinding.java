/*
 * Binds SplashFragment's preview ImageView from the inflated view by id, failing if it is absent
 * or not an ImageView. unbind releases it. Clearing target first makes repeated unbind calls
 * return early.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class SplashFragment_ViewBinding implements Unbinder {
    private SplashFragment target;

    public SplashFragment_ViewBinding(SplashFragment target, View source) {
        this.target = target;

        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_splash_item_ivPreview, "field 'ivPreview'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.ivPreview = null;
    }
}
