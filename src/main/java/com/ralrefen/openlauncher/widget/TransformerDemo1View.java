/*
 * A RelativeLayout that, when constructed, inflates its demo layout into itself at full size, then
 * runs ButterKnife binding of this view against that layout.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.launcher.launcher2022.R;

public class TransformerDemo1View extends RelativeLayout {

    public TransformerDemo1View(Context context) {
        super(context);

        addDemoView();
    }

    private void addDemoView() {
        View demoLayout = RelativeLayout.inflate(getContext(), R.layout.view_settings_transformer_demo1, null);
        addView(demoLayout, new LayoutParams(-1, -1));

        // Binding runs after addView and uses the inflated layout as the search root, so bound ids
        // must live in that layout.
        ButterKnife.bind(this, demoLayout);
    }
}
