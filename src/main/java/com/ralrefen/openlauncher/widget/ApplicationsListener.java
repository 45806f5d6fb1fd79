package com.ralrefen.openlauncher.widget;

// An app was launched from the slide menu list
public interface ApplicationsListener {
    void onAppOpened();
}
