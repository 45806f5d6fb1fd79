/*
 * Keeps one static capture session for the whole process: a stored consent intent, a
 * MediaProjection made from it when first needed, and either a one-frame screenshot through an
 * ImageReader or an mp4 recording through MediaRecorder, both fed by a mirroring virtual display.
 * Callers check permissions with checkCapturePermission, then checkRecorder starts RecorderService
 * and makes the projection, after which takeScreenshot or startRecording can run. A recording
 * moves through the state values 0, 1 and 2 by way of setState. stopRecording is the one teardown
 * path, reached from callers, the notification's stop action and the projection's onStop callback.
 */
package app.home.anim;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.service.RecorderService;
import com.ralrefen.openlauncher.widget.CCItemDb;
import com.ralrefen.openlauncher.widget.OnStartListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.settings.AppSettings;
import app.util.Logger;
import app.util.ThreadUtils;

// Screenshot and screen recording state, shared by the Control Center, the assistive touch panel and the status bar
public class HomeState {
    // recorder state: 0 idle, 1 counting down, 2 recording; callers read it under these three names
    public static int state = 0;
    /**
     * setState writes state, mode and recorderState together; writing one of them alone would
     * leave the other two names out of step.
     */
    public static int mode = 0;
    public static int recorderState = 0;
    // the screen capture consent returned to ScreenRecorderActivity
    public static Intent projectionIntent = null;

    /**
     * All delayed steps, the projection callback, the virtual displays and the image listener run
     * on this main-thread handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Made from projectionIntent on first use and cached; cleared by onStop or by stopRecording
     * with releaseCapture.
     */
    private static MediaProjection projection;
    private static VirtualDisplay recordDisplay;
    private static MediaRecorder mediaRecorder;
    /**
     * Path of the current mp4, handed to the media scanner once the recorder is stopped.
     */
    private static String recordPath;
    /**
     * The Control Center tile that ran the countdown, if any; stopRecording resets it and drops
     * the reference.
     */
    private static CCItemDb ccRecorder;
    /**
     * Registered at most once by showStopNotification and unregistered only by stopRecording with
     * releaseCapture.
     */
    private static BroadcastReceiver stopReceiver;

    private static void setState(int value) {
        state = value;
        mode = value;
        recorderState = value;
    }

    /**
     * Storage permission is needed for every type; audio permission only for a non-zero type, so
     * type 1 without RECORD_AUDIO gives false while type 0 does not look at it.
     */
    private static boolean hasPermissions(Context context, int recordType) {
        if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return recordType == 0 || ContextCompat.checkSelfPermission(context, RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    // true when a capture consent is kept and the permissions of the type (0 screenshot, 1 record) are granted
    public static void checkCapturePermission(Context context, int recordType, RecorderCallback callback) {
        // Without a stored consent the result is false before any permission is looked at.
        callback.onResult(projectionIntent != null && hasPermissions(context, recordType));
    }

    /**
     * Runs the same check as checkCapturePermission; it neither asks for permissions nor starts
     * the service.
     */
    public static void prepareRecording(Context context, int recordType, RecorderCallback callback) {
        checkCapturePermission(context, recordType, callback);
    }

    // after the consent: runs the foreground service the projection needs, then tells whether the projection could be made
    public static void checkRecorder(Context context, int recordType, RecorderCallback callback) {
        // The application context keeps the delayed task, the projection callback and the receiver
        // from holding on to an activity.
        Context appContext = context.getApplicationContext();
        ContextCompat.startForegroundService(appContext, new Intent(appContext, RecorderService.class));
        // The 500 ms wait gives the service time to start before the projection is asked for; the
        // callback then runs on the main thread.
        handler.postDelayed(() -> {
            boolean isOk = getProjection(appContext) != null;
            if (isOk) {
                // The stop notification and its receiver are set up only when a projection exists.
                showStopNotification(appContext);
            }
            Logger.debug("checkRecorder type " + recordType + " " + isOk);
            callback.onResult(isOk);
        }, 500);
    }

    private static MediaProjection getProjection(Context context) {
        // Returns the cached projection when there is one, and null when there is no consent or
        // getMediaProjection throws (the error is logged).
        if (projection == null && projectionIntent != null) {
            MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            try {
                projection = manager.getMediaProjection(Activity.RESULT_OK, projectionIntent);
            } catch (Exception e) {
                Logger.error("getMediaProjection", e);
            }
            if (projection != null) {
                projection.registerCallback(new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        // the system ended the capture: the consent can not be used any more
                        projection = null;
                        // The field is cleared first, so stopRecording does not call stop on a
                        // projection that has already ended; releaseCapture also drops
                        // projectionIntent, so the next capture needs a new consent.
                        stopRecording(context, true);
                    }
                }, handler);
            }
        }
        return projection;
    }

    // the service notification gets a stop action that ends the recording and gives the consent back
    private static void showStopNotification(Context context) {
        Intent stopIntent = new Intent(RecorderService.ACTION_STOP);
        // Naming the package makes the broadcast explicit, so it reaches the not-exported receiver
        // registered below.
        stopIntent.setPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE only exists from API 23; later Android versions require every
            // PendingIntent to state its mutability.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call.
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 0, stopIntent, flags);
        // A tap on the notification and a tap on its cancel action both send the same stop
        // broadcast.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_app_launcher)
                .setContentTitle(context.getString(R.string.screen_recorder_service_title))
                .setOngoing(true)
                .setContentIntent(stopPendingIntent)
                .addAction(0, context.getString(R.string.cancel), stopPendingIntent);
        // Posting under the service's notification id replaces the notification already shown
        // under that id.
        NotificationManagerCompat.from(context).notify(RecorderService.ID_NOTIFICATION, builder.build());

        // The guard keeps repeated checkRecorder calls from registering a second receiver.
        if (stopReceiver == null) {
            stopReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    stopRecording(context, true);
                }
            };
            IntentFilter filter = new IntentFilter(RecorderService.ACTION_STOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // RECEIVER_NOT_EXPORTED, required in this form from Android 13, lets only
                // broadcasts from this app reach the receiver.
                context.registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(stopReceiver, filter);
            }
        }
    }

    // screenshot asked from the assistive touch once its button is hidden
    public static void startTouchRecording(Context context) {
        takeScreenshot(context);
    }

    // captures one frame of the screen into Pictures/Screenshots
    public static void takeScreenshot(Context context) {
        Context appContext = context.getApplicationContext();
        // leaves the panel time to hide
        handler.postDelayed(() -> captureScreen(appContext), 500);
    }

    private static void captureScreen(Context context) {
        MediaProjection mediaProjection = getProjection(context);
        // With no consent the user sees a failure toast and nothing is captured.
        if (mediaProjection == null) {
            Toast.makeText(context, R.string.screen_shot_cap_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Room for two images lets acquireLatestImage drop an older frame and keep the newest.
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        VirtualDisplay display = mediaProjection.createVirtualDisplay("Screenshot", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
        reader.setOnImageAvailableListener(imageReader -> {
            Image image = imageReader.acquireLatestImage();
            // A null image means there is no new frame yet; the listener stays set and waits for
            // the next one.
            if (image == null) return;
            // The listener is removed after the first frame, so one call saves one screenshot.
            imageReader.setOnImageAvailableListener(null, null);
            Image.Plane plane = image.getPlanes()[0];
            int pixelStride = plane.getPixelStride();
            // Rows can be wider than the image: with width 1080, pixel stride 4 and row stride
            // 4352, rowPadding is 4352 - 4320 = 32 bytes, so the bitmap below is 1080 + 8 = 1088
            // pixels wide to take the whole buffer.
            int rowPadding = plane.getRowStride() - pixelStride * width;
            Bitmap padded = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            ByteBuffer buffer = plane.getBuffer();
            padded.copyPixelsFromBuffer(buffer);
            // The pixels are already copied, so the image, the display and the reader are released
            // before the crop.
            image.close();
            display.release();
            imageReader.close();
            // Crops off the padding columns, back to the screen width.
            Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, width, height);
            // Compressing and writing the file happens on a worker thread, away from the main
            // thread.
            ThreadUtils.execute(() -> saveScreenshot(context, bitmap));
        }, handler);
    }

    private static void saveScreenshot(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        // The result of mkdirs is ignored; a missing folder shows up as an exception when the file
        // is opened, which is logged and reported with a toast.
        dir.mkdirs();
        File file = new File(dir, "Screenshot_" + timeStamp() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Scanning adds the file to the media index, so it appears in the gallery.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (Exception e) {
            Logger.error("saveScreenshot", e);
            // The toast is posted back to the main thread because this runs on a worker thread.
            handler.post(() -> Toast.makeText(context, R.string.screen_shot_cap_fail, Toast.LENGTH_SHORT).show());
        }
    }

    private static String timeStamp() {
        // Locale.US keeps the digits in the file name ASCII whatever the device language.
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
    }

    // 3-2-1 countdown in the status bar (and the Control Center tile when given), then the recording starts
    public static void startRecording(Context context, CCItemDb view) {
        // Only an idle recorder starts; calls during a countdown or a recording are ignored.
        if (state != 0) return;
        Context appContext = context.getApplicationContext();
        setState(1);
        ccRecorder = view;
        OnStartListener begin = () -> beginRecording(appContext);
        Home home = Home.instance;
        // With a tile, the tile runs the countdown and the status bar only shows its indicator;
        // without one, the status bar counts down; with neither, the recording starts at once.
        if (view != null) {
            view.setCountdownListener(begin);
            if (home != null && home.getStatusBar() != null) home.getStatusBar().startRecording(null);
        } else if (home != null && home.getStatusBar() != null) {
            home.getStatusBar().startRecording(begin);
        } else {
            begin.onStart();
        }
    }

    private static void beginRecording(Context context) {
        // stopped during the countdown
        if (state != 1) return;
        MediaProjection mediaProjection = getProjection(context);
        // Without a projection the state goes back to idle but the consent is kept, since
        // releaseCapture is false.
        if (mediaProjection == null) {
            Toast.makeText(context, R.string.screen_shot_cap_fail, Toast.LENGTH_SHORT).show();
            stopRecording(context, false);
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // encoders want even sizes
        int width = metrics.widthPixels & ~1;
        int height = metrics.heightPixels & ~1;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ScreenRecorder");
        dir.mkdirs();
        recordPath = new File(dir, "ScreenRecord_" + timeStamp() + ".mp4").getAbsolutePath();
        // Sound is recorded only when the setting is on and the microphone permission is granted.
        boolean audio = AppSettings.getInstance().isEnableAudioRecorder()
                && ContextCompat.checkSelfPermission(context, RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: sources, then output format, then file, size and
            // encoders, then prepare; calling these out of order throws IllegalStateException.
            if (audio) mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(recordPath);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audio) mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Five bits per pixel per second: 1080 x 2400 gives 12,960,000 bits per second, about
            // 13 Mbps.
            mediaRecorder.setVideoEncodingBitRate(5 * width * height);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.prepare();
            // The recorder's surface is only available after prepare, so the virtual display is
            // made here and not earlier.
            recordDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, handler);
            mediaRecorder.start();
            // State 2 is set only after start succeeds, so stopRecording calls stop only on a
            // recorder that has started.
            setState(2);
        } catch (Exception e) {
            Logger.error("beginRecording", e);
            Toast.makeText(context, R.string.screen_shot_cap_fail, Toast.LENGTH_SHORT).show();
            // stopRecording releases whatever was built before the failure and brings the state
            // back to idle.
            stopRecording(context, false);
        }
    }

    // ends the recording (or its countdown); releaseCapture also stops the service and drops the consent
    public static void stopRecording(Context context, boolean releaseCapture) {
        Context appContext = context.getApplicationContext();
        // stop runs only for a started recording; if it throws, for example when no data was
        // recorded, the error is logged and the file is not scanned.
        if (state == 2) {
            try {
                mediaRecorder.stop();
                MediaScannerConnection.scanFile(appContext, new String[]{recordPath}, null, null);
            } catch (Exception e) {
                Logger.error("stopRecording", e);
            }
        }
        // Release runs in every state, so a recorder left from a failed setup or a countdown is
        // freed as well.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (recordDisplay != null) {
            recordDisplay.release();
            recordDisplay = null;
        }
        // The UI is reset only when a countdown or recording was running, so repeated calls do not
        // touch the status bar again.
        if (state != 0) {
            setState(0);
            Home home = Home.instance;
            if (home != null && home.getStatusBar() != null) home.getStatusBar().stopRecording();
            if (ccRecorder != null) {
                ccRecorder.resetView();
                ccRecorder = null;
            }
        }
        if (releaseCapture) {
            if (stopReceiver != null) {
                appContext.unregisterReceiver(stopReceiver);
                stopReceiver = null;
            }
            // The onStop callback that stop triggers calls stopRecording again; with the fields
            // already cleared, that second pass only repeats stopService.
            MediaProjection mediaProjection = projection;
            projection = null;
            projectionIntent = null;
            if (mediaProjection != null) mediaProjection.stop();
            appContext.stopService(new Intent(appContext, RecorderService.class));
        }
    }

    // the recording indicator of the status bar was tapped
    public static void goHome(Context context, boolean releaseCapture) {
        // Forwards to stopRecording unchanged.
        stopRecording(context, releaseCapture);
    }
}
