package com.ralrefen.openlauncher.widget;

// The 3-2-1 countdown before a screen recording ended
public interface OnStartListener {
    void onStart();
}
