package com.ralrefen.openlauncher.model;

// A row of the app lock list: the app, whether it is locked and a hint label ("messenger", "contacts", ...)
public class AppLockItem {
    private boolean status;
    private App app;
    private String text;

    public AppLockItem(boolean status, App app, String text) {
        this.status = status;
        this.app = app;
        this.text = text;
    }

    public App getApp() {
        return app;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }
}
