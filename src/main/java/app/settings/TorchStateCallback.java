/*
 * Receives the torch state: true means the torch is on.
 */
package app.settings;

public interface TorchStateCallback {
    void onTorchState(boolean isTorchOn);
}
