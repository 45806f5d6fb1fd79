/*
 * A RelativeLayout base type built in code through its single Context constructor.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout {

    /**
     * Being protected, only subclasses or same-package classes can call this constructor.
     */
    protected BaseRelativeLayout(Context context) {
        super(context);
    }
}
