/*
 * Control center tile model. id and name are fixed at construction. position and status can be
 * changed, so a tile can be moved or switched between the active set and the "more" list.
 */
package com.ralrefen.openlauncher.model;

// A control center tile (row of table `control_center`); status 1 = active, 0 = in "more"
public class ControlCenterItem {
    private int id;
    /**
     * Order of the tile within its list.
     */
    private int position;
    private int status;
    private String name;

    public ControlCenterItem(int id, int position, int status, String name) {
        this.id = id;
        this.position = position;
        this.status = status;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
