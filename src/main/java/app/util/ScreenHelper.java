/*
 * Keeps the system bar heights in one lazily created shared instance, so any view can read what
 * the inset-receiving views stored. Both values stay 0 until a setter has run.
 */
package app.util;

// system bar sizes, written by the views that receive the window insets (StatusBar, RLExt)
public class ScreenHelper {
    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static ScreenHelper instance;
    private int statusBarHeight;
    private int navigationBarHeight;

    public static ScreenHelper getInstance() {
        if (instance == null) {
            instance = new ScreenHelper();
        }
        return instance;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    /**
     * The bottom inset is the navigation bar height alone; no other value is added.
     */
    public int getBottomInset() {
        return getNavigationBarHeight();
    }
}
