/*
 * Collects static helpers for the launcher in a few groups: dp to pixel conversion, package
 * checks, store, URL and share intents, vibration, text normalization for search, time and
 * duration formatting, and UTF-8 file reading and writing. Several methods are aliases that
 * forward to a single implementation. Each intent started here carries FLAG_ACTIVITY_NEW_TASK, so
 * a Context that is not an activity can start it.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtils {

    /**
     * Scales by the display density and truncates toward zero: at density 2.75, 10dp gives 27.5,
     * which is returned as 27.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int toDp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false; flags 0 asks for no extra details.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**
     * Any exception is logged and swallowed, whether no app handles the URL or the start fails, so
     * callers get no signal of failure.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("openUrl " + url, e);
        }
    }

    // the store page of a package: the Play Store app, else the web page
    public static void openPackage(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached only when no activity handles the market: scheme; openUrl logs any failure
            // of its own instead of throwing.
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void rateApp(Activity activity) {
        openPackage(activity, activity.getPackageName());
    }

    // an app that cannot be started any more: send the user to its store page
    public static void onLaunchFailed(Context context, String packageName) {
        openPackage(context, packageName);
    }

    /**
     * The chooser, not the inner intent, gets NEW_TASK because the chooser is what gets started; a
     * failing startActivity is not caught here.
     */
    public static void share(Context context, String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * ms is the one-shot duration in milliseconds; without a vibrator service the call does
     * nothing.
     */
    public static void vibrate(Context context, int ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // API 26 and later take a VibrationEffect at the default amplitude; older releases use the
        // plain duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(ms);
        }
    }

    public static void performFeedback(Context context, int ms) {
        vibrate(context, ms);
    }

    public static boolean hasOverlayPermission(Context context) {
        // Before API 23 the overlay permission is granted at install time, so the result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    // search key: accents stripped, optionally lower-cased and without spaces
    public static String normalize(String text, boolean lowerCase, boolean removeSpaces) {
        // NFD splits accented letters into a base letter plus combining marks, and the regex drops
        // those marks, so "Đường" becomes "Duong". The stroked d and D do not decompose, so they
        // are mapped by hand.
        String result = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('\u0111', 'd').replace('\u0110', 'D');
        // Lower-casing follows the device's default locale.
        if (lowerCase) result = result.toLowerCase(Locale.getDefault());
        // Every run of whitespace is removed, so "Google Maps" becomes "googlemaps" when lowerCase
        // is also set.
        if (removeSpaces) result = result.replaceAll("\\s+", "");
        return result;
    }

    public static String normalizeForSearch(String text, boolean lowerCase, boolean removeSpaces) {
        return normalize(text, lowerCase, removeSpaces);
    }

    public static String toSearchText(String text, boolean lowerCase, boolean removeSpaces) {
        return normalize(text, lowerCase, removeSpaces);
    }

    // an app label without invisible characters and surrounding blanks
    public static String clean(String label) {
        // Removes zero-width spaces and joiners, direction marks, embeddings and overrides, and
        // the byte-order mark. A no-break space becomes a plain space first, because trim only
        // drops characters up to U+0020. label must not be null.
        return label.replaceAll("[\\u200B-\\u200F\\u202A-\\u202E\\uFEFF]", "").replace('\u00A0', ' ').trim();
    }

    // Android's DateFormat, as the callers' "kk" patterns expect: hours 00-23
    public static String formatTime(long ms, String pattern) {
        return DateFormat.format(pattern, ms).toString();
    }

    public static String formatDate(long ms, String pattern) {
        return formatTime(ms, pattern);
    }

    /**
     * The calendar carries the given zone, so the fields are printed as the wall-clock time in
     * that zone and not in the device's zone.
     */
    public static String formatTime(TimeZone timeZone, long ms, String pattern) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(ms);
        return DateFormat.format(pattern, calendar).toString();
    }

    public static String formatTimeWithZone(TimeZone timeZone, long ms, String pattern) {
        return formatTime(timeZone, ms, pattern);
    }

    public static String formatDate(TimeZone timeZone, long ms, String pattern) {
        return formatTime(timeZone, ms, pattern);
    }

    // media position: m:ss, or h:mm:ss from an hour on
    public static String formatDuration(int seconds) {
        // 3725 s gives h=1, m=125/60=2 and s=5, so the result is "1:02:05"; 125 s gives "2:05".
        // Locale.US keeps ASCII digits.
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8. The stream is closed in every
     * case, and an IOException goes to the caller.
     */
    public static String readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        }
    }

    public static void writeFile(File file, String content) {
        // file must have a parent in its path; any missing directories along it are created first.
        file.getParentFile().mkdirs();
        // Replaces any existing content. Unlike readFile, an IOException here is only logged and
        // is not passed on.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("writeFile " + file, e);
        }
    }

    /**
     * Both streams are closed, including the caller's input, even when the copy fails; the file at
     * path is overwritten.
     */
    public static void copyToFile(InputStream in, String path) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            copy(input, out);
        }
    }

    public static void writeStreamToFile(InputStream in, String path) throws IOException {
        copyToFile(in, path);
    }

    /**
     * Copies in 8 KB chunks until read returns -1 at the end of the stream; closing the streams is
     * left to the callers' try blocks.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
