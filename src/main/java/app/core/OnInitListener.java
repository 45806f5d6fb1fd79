package app.core;

public interface OnInitListener {
    // the app's config is ready
    void onInit();
}
