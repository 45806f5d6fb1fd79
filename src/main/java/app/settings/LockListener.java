/*
 * Callbacks for lock-code events: mode changes, code input, confirmation and unlock.
 */
package app.settings;

public interface LockListener {
    void onStateChanged(int mode, String code);
    void onConfirm(String code);
    void onInput(String newCode);
    void unLock();
}
