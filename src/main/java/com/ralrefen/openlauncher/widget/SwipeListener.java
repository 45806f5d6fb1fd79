package com.ralrefen.openlauncher.widget;

// A swipe on a page ended (finger lifted or cancelled)
public interface SwipeListener {
    void onSwipe(int page, boolean smooth);
}
