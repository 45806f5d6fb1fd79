package app.ui.adapter;

// Rows of the long-press menu of an item (AppPopupAdapter row types 0..8)
public interface ItemMenuListener {
    void onShortcutClick();

    void onEdit();

    void onShare();

    void onShowInfo();

    void onEditHomeScreen();

    void onUninstall();

    void onChooseImage();

    void onHideApp();

    void onAddToHome();
}
