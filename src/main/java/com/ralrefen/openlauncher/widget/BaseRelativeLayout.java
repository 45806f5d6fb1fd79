/*
 * A RelativeLayout subclass whose only constructor passes a null context to its parent.
 */
package com.ralrefen.openlauncher.widget;

import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout {

    protected BaseRelativeLayout() {
        super(null);
    }
}
