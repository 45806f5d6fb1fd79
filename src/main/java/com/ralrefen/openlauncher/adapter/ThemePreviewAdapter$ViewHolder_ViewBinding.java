/*
 * Copies the single preview image view of a theme detail row into the holder, and clears it on
 * unbind.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class ThemePreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ThemePreviewAdapter.ViewHolder target;

    public ThemePreviewAdapter$ViewHolder_ViewBinding(ThemePreviewAdapter.ViewHolder target, View source) {
        this.target = target;
        // The lookup throws if the id is missing or the view is not an ImageView.
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    }

    @Override
    public void unbind() {
        ThemePreviewAdapter.ViewHolder target = this.target;
        // A repeated unbind returns here without effect.
        if (target == null) return;
        this.target = null;
        target.ivPreview = null;
    }
}
