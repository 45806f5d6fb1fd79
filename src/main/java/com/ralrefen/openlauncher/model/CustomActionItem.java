package com.ralrefen.openlauncher.model;

// A selectable touch action (0 none, 1 open menu, 2 home, 3 back, 4 recent, 5 notification, 6 control center, 7 power, 8 screenshot, 9 lock)
public class CustomActionItem {
    private int id;
    private String name;

    public CustomActionItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
