/*
 * Displays a help panel of steps, inset 12dp from each side and 36dp from the top, with the app
 * name shown in quotes in tvStep1Ext. A tap on the outer layout sends ACION_REMOVE_ALL_EXT to
 * OverlayService.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.util.StringUtils;

public class FloatingViewHelp extends RelativeLayout {

    @BindView(R.id.floating_view_help_tvStep1)
    TextViewExt tvStep1;
    @BindView(R.id.floating_view_help_tvStep1_ext)
    TextViewExt tvStep1Ext;
    @BindView(R.id.floating_view_help_tvStep2)
    TextViewExt tvStep2;

    public FloatingViewHelp(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = RelativeLayout.inflate(getContext(), R.layout.floating_view_help, null);
        // Width -1 matches the parent and height -2 wraps the content, so the panel is only as
        // tall as its steps.
        LayoutParams params2 = new LayoutParams(-1, -2);
        params2.setMargins(StringUtils.dpToPx(getContext(), 12), StringUtils.dpToPx(getContext(), 36), StringUtils.dpToPx(getContext(), 12), 0);
        addView(view, params2);

        ButterKnife.bind(this, view);

        // For an app name X, the text becomes "X", with literal double quotes around it.
        tvStep1Ext.setText("\"" + getContext().getString(R.string.app_name) + "\"");
        // Registered on the outer layout, so any tap that no child consumes sends the service
        // action.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
            }
        });
    }
}
