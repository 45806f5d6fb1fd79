package app.home.anim;

// Result of a recorder / screen capture permission check
public interface RecorderCallback {
    void onResult(boolean isOk);
}
