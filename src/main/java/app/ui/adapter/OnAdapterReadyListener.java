package app.ui.adapter;

// The app lock adapter changed the number of locked apps
public interface OnAdapterReadyListener {
    void onReady();
}
