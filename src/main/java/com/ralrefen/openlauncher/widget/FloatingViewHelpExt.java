/*
 * Shows up to three instruction steps whose text setUp chooses, with the app name inserted into
 * some steps. A tap on the outer layout sends ACION_REMOVE_ALL_EXT to OverlayService. setUp must
 * be called after construction, because the text views are bound in initView; a type other than 1,
 * 2 or 3 keeps the layout's own text.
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

public class FloatingViewHelpExt extends RelativeLayout {

    @BindView(R.id.floating_view_help_ext_tv1)
    TextViewExt tvStep1;
    @BindView(R.id.floating_view_help_ext_tv2)
    TextViewExt tvStep2;
    @BindView(R.id.floating_view_help_ext_tv3)
    TextViewExt tvStep3;

    public FloatingViewHelpExt(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = RelativeLayout.inflate(getContext(), R.layout.floating_view_help_ext, null);
        // Width matches the parent and height wraps the content.
        LayoutParams params2 = new LayoutParams(-1, -2);
        addView(view, params2);

        ButterKnife.bind(this, view);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
            }
        });
    }

    public void setUp(int type) {
        // Type 1 changes only step 2. Type 2 rewrites steps 1 and 2 and hides step 3. Type 3
        // rewrites all three with the accessibility steps. A later call does not make visible
        // again a step 3 that a type 2 call hid.
        if (type == 1) {
            // The token xxxxxx is replaced by the app name; type 2's step 2 and type 3's step 3
            // get no substitution.
            tvStep2.setText(getContext().getString(R.string.request_default_1_step2).replace("xxxxxx", getContext().getString(R.string.app_name)));
        } else if (type == 2) {
            tvStep1.setText(getContext().getString(R.string.request_default_2_step1).replace("xxxxxx", getContext().getString(R.string.app_name)));
            tvStep2.setText(getContext().getString(R.string.request_default_2_step2));
            tvStep3.setVisibility(View.GONE);
        } else if (type == 3) {
            tvStep1.setText(getContext().getString(R.string.accessibility_enable_step1).replace("xxxxxx", getContext().getString(R.string.app_name)));
            tvStep2.setText(getContext().getString(R.string.accessibility_enable_step2).replace("xxxxxx", getContext().getString(R.string.app_name)));
            tvStep3.setText(getContext().getString(R.string.accessibility_enable_step3));
        }
    }
}
