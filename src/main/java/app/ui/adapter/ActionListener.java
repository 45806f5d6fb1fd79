/*
 * Parameterless callback; ThemeCategoryPagerAdapter passes it to each category fragment it
 * creates.
 */
package app.ui.adapter;

public interface ActionListener {
    void onAction();
}
