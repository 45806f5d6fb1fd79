/*
 * Reads the theme id from the "id" extra and fetches theme_detail.php for it on a background
 * thread, parsing the body with Gson into a ThemeDetail. On the UI thread the detail fills the
 * name, the description, the banner and icon through Glide, and the horizontal preview list. It is
 * also kept in themeDetail for the download button. Until a load succeeds the button does nothing,
 * and a failed load shows a toast. Download opens link_download as a URL when it is non-empty and
 * otherwise opens the package name.
 */
package com.ralrefen.openlauncher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.activity.BaseActivity;
import com.alnolor.base.view.TextViewExt;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.adapter.ThemePreviewAdapter;
import com.ralrefen.openlauncher.theme.ThemeCategory;

import app.core.AppContext;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ThreadUtils;
import okhttp3.Request;
import okhttp3.Response;

// one theme of the store (extra "id"): banner, icon, name, description and previews; download opens the pack's store page
public class ThemeDetailActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they must stay non-private and
     * carry view ids that exist in activity_theme_detail.
     */
    @BindView(R.id.ivBanner)
    ImageView ivBanner;
    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    @BindView(R.id.tvName)
    TextViewExt tvName;
    @BindView(R.id.tvDes)
    TextViewExt tvDes;
    @BindView(R.id.tvDownload)
    TextViewExt tvDownload;
    @BindView(R.id.rcView)
    RecyclerView rcView;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.pb)
    ProgressBar pb;

    private ThemePreviewAdapter adapter;
    /**
     * Stays null until showDetail receives a successful result; the download click checks it.
     */
    private ThemeCategory.ThemeDetail themeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        // Must follow setContentView, or the bound views can't be found.
        ButterKnife.bind(this);

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (themeDetail == null) return;
                // isEmpty treats both null and "" as no link, so both fall back to opening the
                // package.
                if (!TextUtils.isEmpty(themeDetail.getLink_download())) {
                    StringUtils.openUrl(ThemeDetailActivity.this, themeDetail.getLink_download());
                } else {
                    StringUtils.openPackage(ThemeDetailActivity.this, themeDetail.getPackageName());
                }
            }
        });

        adapter = new ThemePreviewAdapter(this);
        // Horizontal and not reversed, so the previews run left to right in list order.
        rcView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcView.setAdapter(adapter);

        // A missing extra gives 0, and the request is still sent with id=0.
        loadDetail(getIntent().getIntExtra("id", 0));
    }

    private void loadDetail(int id) {
        pb.setVisibility(View.VISIBLE);
        ThreadUtils.execute(() -> {
            // Null marks failure: a non-successful status or any exception leaves it null, and
            // showDetail then shows a toast.
            ThemeCategory.ThemeDetail detail = null;
            try {
                String url = AppContext.getInstance().getConfig().getWeatherHost() + "/android/apps/theme_detail.php?id=" + id;
                Logger.d("url theme detail: " + url);
                Request request = new Request.Builder().url(url).build();
                Response response = AppContext.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    detail = new Gson().fromJson(response.body().string(), ThemeCategory.ThemeDetail.class);
                }
            } catch (Exception e) {
                Logger.w("theme detail " + e.getMessage());
            }
            // Copied to a local that is never reassigned so that the UI-thread lambda can capture
            // it.
            ThemeCategory.ThemeDetail result = detail;
            runOnUiThread(() -> showDetail(result));
        });
    }

    private void showDetail(ThemeCategory.ThemeDetail detail) {
        // left before the store answered: Glide can't load into a destroyed activity
        if (isDestroyed()) return;
        pb.setVisibility(View.GONE);
        if (detail == null) {
            Toast.makeText(this, R.string.theme_load_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the views are filled, so the download button works as soon as the content
        // appears.
        themeDetail = detail;
        tvName.setText(detail.getName());
        tvDes.setText(detail.getDesc());
        Glide.with(this).load(detail.getBanner()).into(ivBanner);
        Glide.with(this).load(detail.getIcon()).into(ivIcon);
        // Cleared first so that a repeated load replaces the previews instead of adding to them.
        adapter.previewUrls.clear();
        adapter.previewUrls.addAll(detail.getList_thumb());
        adapter.notifyDataSetChanged();
    }
}
