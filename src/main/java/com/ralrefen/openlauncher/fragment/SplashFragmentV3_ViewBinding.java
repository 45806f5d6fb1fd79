/*
 * Binds the preview and check-mark ImageViews of SplashFragmentV3 from the inflated view into the
 * fragment's fields, failing if either id is absent or of another type. unbind nulls both fields
 * and the target, so a second call returns at once.
 */
package com.ralrefen.openlauncher.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class SplashFragmentV3_ViewBinding implements Unbinder {
    private SplashFragmentV3 target;

    public SplashFragmentV3_ViewBinding(SplashFragmentV3 target, View source) {
        this.target = target;

        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.activity_splash_item_v3_ivDemo, "field 'ivPreview'", ImageView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.activity_splash_item_v3_ivCheck, "field 'ivCheck'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashFragmentV3 target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.ivPreview = null;
        target.ivCheck = null;
    }
}
