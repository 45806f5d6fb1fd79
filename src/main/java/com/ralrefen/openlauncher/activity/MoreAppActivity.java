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

import t3.g_2;

import y4.a_2;

import util.StringUtils;

public class MoreAppActivity extends AppCompatActivity {

    @BindView
    ImageView ivThumbnail, ivIcon;
    @BindView
    TextViewExt tvLabel, tvDes, tvInstall, tvTitle;
    @BindView
    SimpleDraweeView simpleDraweeView;

    private BaseConfig.more_apps moreApp;
    private BaseConfig.ig_games igGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_app);
        ButterKnife.bind(this);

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
            if (moreApp.isStatic()) {
                simpleDraweeView.setVisibility(View.GONE);
                Glide.v(this).k(moreApp.getThumbai())
                        .b(new g_2().Z(R.drawable.place_holder_more_app_thumbnail))
                        .A0(ivThumbnail);
            } else {
                ivThumbnail.setVisibility(View.GONE);
                a_2 controller = t4.c_2.e().b(Uri.parse(moreApp.getThumbai())).z(true).a();
                simpleDraweeView.setController(controller);
            }
            Glide.v(this).k(moreApp.getIcon())
                    .b(new g_2().Z(R.drawable.ic_android_default))
                    .A0(ivIcon);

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

        if (igGame != null) {
            Glide.v(this).k(igGame.getThumbai())
                    .b(new g_2().Z(R.drawable.place_holder_more_app_thumbnail))
                    .A0(ivThumbnail);

            Glide.v(this).k(igGame.getIcon())
                    .b(new g_2().Z(R.drawable.ic_android_default))
                    .A0(ivIcon);

            tvLabel.setText(igGame.getTitle());
            tvDes.setText(igGame.getDescription());
            tvInstall.setText(igGame.getButton_name());

            tvInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
