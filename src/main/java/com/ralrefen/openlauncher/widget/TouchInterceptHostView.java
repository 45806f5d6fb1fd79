/*
 * An app-widget host view that hands each intercepted touch to one stored listener, which decides
 * whether the hosted widget loses the gesture, and blocks focus from reaching the widget's own
 * views.
 */
package com.ralrefen.openlauncher.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class TouchInterceptHostView extends AppWidgetHostView {

    private View.OnTouchListener touchListener = null;

    public TouchInterceptHostView(Context context) {
        super(context);
    }

    @Override
    public int getDescendantFocusability() {
        return FOCUS_BLOCK_DESCENDANTS;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True intercepts the event, so the widget content receives a cancel; with no listener
        // set, touches pass through.
        return touchListener != null && touchListener.onTouch(this, ev);
    }

    @Override
    public final void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Only stored, not passed to View, so the listener runs from interception alone, never
        // from onTouchEvent.
        this.touchListener = onTouchListener;
    }
}
