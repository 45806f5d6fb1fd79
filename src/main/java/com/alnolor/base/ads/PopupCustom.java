/*
 * Full-screen popup that promotes one of the configured more-apps entries. It picks an entry at
 * random from the base config held by the application, loads that entry's popup image with Glide
 * and opens its store URL when the image is tapped. With no entries, or with an entry whose popup
 * field is empty, the screen closes at once through onBackPressed.
 */
package com.alnolor.base.ads;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.alnolor.base.dao.BaseConfig;

import java.util.Random;

import app.core.AppContext;
import app.core.IdRes;
import app.core.LayoutRes;

import com.bumptech.glide.request.RequestOptions;

import app.util.StringUtils;

public class PopupCustom extends AppCompatActivity {
    /**
     * Chosen once in onCreate and read later by the image click listener.
     */
    private BaseConfig.more_apps moreApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features have to be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.activityPopupCustom);
        // The cast means the application object must be an AppContext for this screen to start.
        AppContext appContext = (AppContext) getApplication();
        findViewById(IdRes.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (appContext.getBaseConfig().getMore_apps().size() > 0) {
            // nextInt(size) gives an index from 0 to size-1; with three entries it picks 0, 1 or 2
            // with equal chance.
            moreApp = appContext.getBaseConfig().getMore_apps().get(new Random()
                    .nextInt(appContext.getBaseConfig().getMore_apps().size()));
            ImageView imgMoreApp = findViewById(IdRes.popupImage);
            imgMoreApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StringUtils.openUrl(PopupCustom.this, moreApp.getUrl_store());
                }
            });
            // An entry without a popup image closes the screen instead of showing a blank image.
            if (!moreApp.getPopup().equals("")) {
                Glide.with(this)
                        .load(moreApp.getPopup())
                        .apply(new RequestOptions())
                        .into(imgMoreApp);
            } else {
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
    }
}
