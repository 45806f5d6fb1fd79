/*
 * Switches the device torch and reports its state, using CameraManager from Android M and the
 * legacy Camera API below it. The public methods run their work through ThreadUtils.execute and
 * share static state: the CameraManager, a held Camera and the torchOn flag. From M on, torchOn is
 * kept current by a torch callback registered while cameraManager is still null; below M it is set
 * by the turn methods and read back from the flash mode. The legacy Camera stays open while the
 * torch is on.
 */
package app.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;
import app.util.ThreadUtils;

public class TorchController {

    private static CameraManager cameraManager;
    @Nullable
    private static Camera camera;
    private static boolean torchOn;

    @TargetApi(23)
    private static void registerTorchCallback2(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                super.onTorchModeChanged(cameraId, enabled);
                Logger.debug("onTorchModeChanged " + enabled);
                torchOn = enabled;
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private static void queryTorchState(TorchStateCallback callback, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                if (camera == null)
                    camera = Camera.open();
                if (camera == null) {
                    if (callback != null) {
                        callback.onTorchState(false);
                    }
                    return;
                }

                // Only the TORCH and OFF modes change torchOn; any other flash mode leaves the
                // previous value.
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH))
                    torchOn = true;
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF))
                    torchOn = false;
            } catch (Exception ignored) {
            }
            // When the torch is off the camera is released so it is not held open; while on, it
            // stays open for the next call.
            if (!torchOn && camera != null) {
                camera.release();
                camera = null;
            }
        } else {
            // From M on the query does not ask the camera; it reports whatever torchOn holds,
            // which may predate the state the newly registered callback delivers.
            if (cameraManager == null)
                registerTorchCallback2(context);
        }

        if (callback != null) {
            callback.onTorchState(torchOn);
        }
    }

    private static void turnTorchOff(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (cameraManager == null)
                    registerTorchCallback2(context);
                // Uses the first camera id; on a device with no cameras the index throws, the
                // catch swallows it and torchOn is left unchanged.
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, false);
            } else {
                // 相机已打开时复用, 重复打开会失败
                if (camera == null)
                    camera = Camera.open();
                if (camera == null)
                    return;
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            // torchOn changes only after every step succeeds; an exception or a null Camera.open
            // leaves it as it was.
            torchOn = false;
        } catch (Exception ignored) {
        }
    }

    private static void turnTorchOn(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (cameraManager == null)
                    registerTorchCallback2(context);
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, true);
            } else {
                if (camera == null)
                    camera = Camera.open();
                if (camera == null)
                    return;
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.cancelAutoFocus();

                // startPreview needs a preview target; a SurfaceTexture supplies one with no
                // visible view.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            }
            torchOn = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns immediately; the callback is called from the task ThreadUtils.execute runs.
     */
    public static void queryTorchStateAsync(Context context, TorchStateCallback callback) {
        ThreadUtils.execute(() -> queryTorchState(callback, context));
    }

    public static void turnTorchOffAsync(Context context) {
        ThreadUtils.execute(() -> turnTorchOff(context));
    }

    public static void turnTorchOnAsync(Context context) {
        ThreadUtils.execute(() -> turnTorchOn(context));
    }
}
