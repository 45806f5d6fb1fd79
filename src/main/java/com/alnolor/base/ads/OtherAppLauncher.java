/*
 * Transient screen that opens another app. It reads "link" and "package_name" from the intent
 * extras and starts that package's launch activity when the package is installed and has one;
 * otherwise it opens the link with an ACTION_VIEW intent. Whichever path runs, it finishes itself
 * 1000 ms after onCreate.
 */
package com.alnolor.base.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.core.LayoutRes;

public class OtherAppLauncher extends AppCompatActivity {

    /**
     * A device with no handler for the link only logs it, so the screen still closes on schedule.
     */
    private void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("DevLog", "No activity to open " + link);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityOtherAppLauncher);

        String link = getIntent().getExtras().getString("link");
        String packageName = getIntent().getExtras().getString("package_name");
        Log.d("DevLog", packageName + " " + link);

        if (isPackageInstalled(this, packageName)) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // We found the activity now start the activity
                startActivity(intent);
            } else {
                openLink(link);
            }
        } else {
            openLink(link);
        }

        // The screen closes 1000 ms later whether or not anything was started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Any exception from the lookup, including an unknown package, counts as not installed.
     */
    private boolean isPackageInstalled(Context context, String packagename) {
        try {
            context.getPackageManager()
                    .getPackageInfo(packagename, 1);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
