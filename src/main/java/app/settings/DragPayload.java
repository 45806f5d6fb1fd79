/*
 * Tags a dragged item with one of five launch kinds.
 */
package app.settings;

public class DragPayload {
    public enum LaunchType {
        APP, SHORTCUT, GROUP, ACTION, WIDGET
    }

    public LaunchType type;

    public DragPayload(LaunchType type) {
        this.type = type;
    }
}
