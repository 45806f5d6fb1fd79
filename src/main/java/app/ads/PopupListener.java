package app.ads;

public interface PopupListener {
    void onPopupShown();

    // pendingData: what showPopup was given, to go on with after the ad
    void onPopupClosed(Object pendingData);
}
