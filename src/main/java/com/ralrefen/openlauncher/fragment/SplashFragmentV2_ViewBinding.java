/*
 * Binds and releases the preview ImageView of SplashFragmentV2. The constructor finds it in the
 * inflated view and stores it in the fragment field, failing if the id is absent or not an
 * ImageView. unbind clears it.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class SplashFragmentV2_ViewBinding implements Unbinder {
    private SplashFragmentV2 target;

    public SplashFragmentV2_ViewBinding(SplashFragmentV2 target, View source) {
        this.target = target;

        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_splash_item_v2_ivDemo, "field 'ivPreview'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashFragmentV2 target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.ivPreview = null;
    }
}
