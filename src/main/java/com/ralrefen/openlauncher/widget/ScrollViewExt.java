package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * While scrolling is disabled, down and move events are not consumed here and children receive
 * them. Up and cancel still reach ScrollView.
 */
public class ScrollViewExt extends ScrollView {
    private boolean scrollingEnabled = true;

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                return scrollingEnabled && super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                return scrollingEnabled && super.onTouchEvent(ev);
            // Up and cancel always pass through, so a gesture already started can finish.
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not scrolling
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }
}
