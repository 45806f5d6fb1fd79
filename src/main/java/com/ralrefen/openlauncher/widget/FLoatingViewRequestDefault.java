/*
 * Builds a full-screen overlay card that asks the user about the default launcher, with the app
 * name filled into its title. The OK button asks DeviceUtils for a status asynchronously and,
 * depending on the answer, calls requestDefaultLauncherAsync with true or false. The close icon
 * and the dialog_request_default_all view both send ACION_REMOVE_ALL_EXT to OverlayService.
 * ButterKnife binds the fields inside initView, so no field may be used before that call.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.settings.DeviceUtils;

public class FLoatingViewRequestDefault extends RelativeLayout {

    @BindView(R.id.floating_view_request_default_ivClose)
    ImageView ivClose;
    @BindView(R.id.floating_view_request_default_tvOk)
    TextViewExt tvOk;
    @BindView(R.id.floating_view_request_default_tvTitle)
    TextViewExt tvTitle;

    public FLoatingViewRequestDefault(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = RelativeLayout.inflate(getContext(), R.layout.floating_view_request_default, null);
        // -1 by -1 is MATCH_PARENT in both directions, so the inflated layout fills this view; the
        // layout was inflated without a root, so these params are the ones that apply.
        LayoutParams params = new LayoutParams(-1, -1);
        addView(view, params);

        // Must run after inflation and before the fields below are touched; until then ivClose,
        // tvOk and tvTitle are null.
        ButterKnife.bind(this, view);

        // The title template holds the literal token xxxxxx, which is replaced by the app name; a
        // template without the token is shown unchanged.
        tvTitle.setText(getContext().getString(R.string.dialog_request_default_title).replace("xxxxxx", getContext().getString(R.string.app_name)));
        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.checkDefaultLauncherAsync(getContext(), new DeviceUtils.DefaultLauncherCallback() {
                    @Override
                    public void onResult(int status) {
                        // Only statuses 1 and 2 lead to a request, and they differ only in the
                        // boolean passed; any other status does nothing.
                        if (status == 1) {
                            DeviceUtils.requestDefaultLauncherAsync(getContext(), true);
                        } else if (status == 2) {
                            DeviceUtils.requestDefaultLauncherAsync(getContext(), false);
                        }
                    }
                });
            }
        });
        // Sends the same service action as the close icon, so both paths close the prompt the same
        // way.
        view.findViewById(R.id.dialog_request_default_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
            }
        });
        // Swallows clicks so they do not reach the views behind the card
        view.findViewById(R.id.floating_view_request_default_cv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
            }
        });
    }
}
