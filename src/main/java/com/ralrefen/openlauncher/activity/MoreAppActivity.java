/*
 * Shows a dialog-styled screen for one entry passed in the launching intent, either a more_apps
 * entry or an ig_games entry, and finishes once the user closes it, taps outside the card or
 * presses the install button. onCreate binds the views, reads both extras, and fills the shared
 * thumbnail, icon and text views from whichever entry is present. It also wires the install button
 * to open that entry's target. When both extras are present, the ig_games branch runs second and
 * overwrites the texts, images and install action.
 */
package com.ralrefen.openlauncher.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolor.base.dao.BaseConfig;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.bumptech.glide.request.RequestOptions;

import com.facebook.drawee.interfaces.DraweeController;

import app.util.StringUtils;

public class MoreAppActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills these fields through the generated binding class, which
     * looks each one up by its own view id and throws if a view is missing.
     */
    @BindView(R.id.dialog_more_ivIcon)
    ImageView ivThumbnail, ivIcon;
    @BindView(R.id.dialog_more_tvDownload)
    TextViewExt tvLabel, tvDes, tvInstall, tvTitle;
    @BindView(R.id.draweeThumbnail)
    SimpleDraweeView simpleDraweeView;

    /**
     * Either entry may stay null; onCreate's early exit guarantees that at least one is non-null
     * past that point.
     */
    private BaseConfig.more_apps moreApp;
    private BaseConfig.ig_games igGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_app);
        ButterKnife.bind(this);

        // The empty listener consumes taps on the content card so they do not reach the outer
        // view, whose listener finishes the activity.
        findViewById(R.id.dialog_more_app_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.dialog_more_app_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.dialog_more_app_ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getExtras() is null when the intent has no extras, and the cast fails on any other type;
        // either way the exception is swallowed and the field stays null.
        try {
            moreApp = (BaseConfig.more_apps) getIntent().getExtras().get("more_app");
        } catch (Exception e) {
        }

        try {
            igGame = (BaseConfig.ig_games) getIntent().getExtras().get("ig_game");
        } catch (Exception e) {
        }

        if (moreApp == null && igGame == null) {
            finish();
            return;
        }

        if (moreApp != null) {
            // Static thumbnails go through Glide into the ImageView, while others are played by
            // Fresco with animations auto-started; only the view in use stays visible.
            if (moreApp.isStatic()) {
                simpleDraweeView.setVisibility(View.GONE);
                Glide.with(this).load(moreApp.getThumbai())
                        .apply(new RequestOptions().placeholder(R.drawable.place_holder_more_app_thumbnail))
                        .into(ivThumbnail);
            } else {
                ivThumbnail.setVisibility(View.GONE);
                DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(Uri.parse(moreApp.getThumbai())).setAutoPlayAnimations(true).build();
                simpleDraweeView.setController(controller);
            }
            Glide.with(this).load(moreApp.getIcon())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_android_default))
                    .into(ivIcon);

            tvLabel.setText(moreApp.getTitle());
            tvDes.setText(moreApp.getDescription());
            tvInstall.setText(moreApp.getButton_name());

            tvInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.openPackage(MoreAppActivity.this, moreApp.getPackagename());
                    finish();
                }
            });
        }

        // The Glide image goes into ivThumbnail, with its visibility left as the layout or the
        // moreApp branch set it.
        if (igGame != null) {
            Glide.with(this).load(igGame.getThumbai())
                    .apply(new RequestOptions().placeholder(R.drawable.place_holder_more_app_thumbnail))
                    .into(ivThumbnail);

            Glide.with(this).load(igGame.getIcon())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_android_default))
                    .into(ivIcon);

            tvLabel.setText(igGame.getTitle());
            tvDes.setText(igGame.getDescription());
            tvInstall.setText(igGame.getButton_name());

            tvInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks the app-specific link when the package in this check is installed, and
                    // the web link otherwise; in both cases the dialog then closes.
                    if (StringUtils.isPackageInstalled(MoreAppActivity.this, "com.facebook.katana")) {
                        StringUtils.openUrl(MoreAppActivity.this, igGame.getUrl_fb_app());
                    } else {
                        StringUtils.openUrl(MoreAppActivity.this, igGame.getUrl_web());
                    }
                    finish();
                }
            });

            tvTitle.setText(igGame.getTitle_label());
        }
    }
}
