package com.ralrefen.openlauncher.model;

// An app in the App Library category picker; remembers the category the app had when the list was built
public class AlSelectItem {
    private App app;
    private int defaultCategoryId;

    public AlSelectItem(App app) {
        this.app = app;
        this.defaultCategoryId = app.getCategoryId();
    }

    public App getApp() {
        return app;
    }

    public int getDefaultCategoryId() {
        return defaultCategoryId;
    }
}
