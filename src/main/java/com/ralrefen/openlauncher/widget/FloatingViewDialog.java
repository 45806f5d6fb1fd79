/*
 * Shows a full-screen text dialog with a title, a message and agree and disagree buttons, plus a
 * disable button only when the constructor's type is 3. Button taps are forwarded to a
 * DialogTextListener given later through setDialogTextListener; until one is set, taps do nothing.
 * setDialogText can be called any time after construction, because the text views are bound in the
 * constructor.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FloatingViewDialog extends RelativeLayout {

    @BindView(R.id.floating_view_dialog_text_tvDisable)
    TextViewExt tvDisable;
    @BindView(R.id.floating_view_dialog_text_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.floating_view_dialog_text_tvMsg)
    TextViewExt tvMsg;
    @BindView(R.id.floating_view_dialog_text_tvAgree)
    TextViewExt tvYes;
    @BindView(R.id.floating_view_dialog_text_tvDisagree)
    TextViewExt tvNo;
    /**
     * Fixed at construction and read only once in initView, to decide whether tvDisable is shown;
     * changing it later has no effect.
     */
    private int dialogType;
    private DialogTextListener dialogListener;

    public FloatingViewDialog(Context context, int dialogType) {
        super(context);
        this.dialogType = dialogType;
        initView();
    }

    private void initView() {
        View view = RelativeLayout.inflate(getContext(), R.layout.floating_view_dialog, null);
        LayoutParams params = new LayoutParams(-1, -1);
        addView(view, params);

        ButterKnife.bind(this, view);

        // The listener is read when the click happens, not captured here, so a listener set after
        // construction still receives taps.
        tvYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onYes();
                }
            }
        });
        tvNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onNo();
                }
            }
        });
        // Only dialog type 3 offers the "disable" option
        if (dialogType == 3) {
            tvDisable.setVisibility(View.VISIBLE);
            tvDisable.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogListener != null) {
                        dialogListener.onDisable();
                    }
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            tvDisable.setVisibility(View.GONE);
        }
    }

    public void setDialogText(String title, String msg) {
        tvTitle.setText(title);
        tvMsg.setText(msg);
    }

    /**
     * Passing null turns off all three button callbacks without error, since each click handler
     * checks for null.
     */
    public void setDialogTextListener(DialogTextListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
