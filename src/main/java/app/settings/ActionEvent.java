/*
 * Holds an action's name, an enabled flag and a list position, read-only once built; each
 * constructor sets some of these, and the rest keep their defaults of disabled and position 0.
 */
package app.settings;

public class ActionEvent {
    private String name;
    private boolean enabled = false;
    private int position = 0;

    public ActionEvent(String name) {
        this.name = name;
    }

    public ActionEvent(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public ActionEvent(String name, boolean enabled, int position) {
        this.name = name;
        this.enabled = enabled;
        this.position = position;
    }

    /**
     * Sets name and position only, so the action stays disabled.
     */
    public ActionEvent(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
