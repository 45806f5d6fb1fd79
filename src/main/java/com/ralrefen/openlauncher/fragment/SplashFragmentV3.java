/*
 * Shows one selectable page of an 18-item picker. newInstance puts an index into the arguments and
 * onCreate reads it back. onCreateView inflates the layout once, binds a preview and a check-mark
 * ImageView, and wraps them in a new FrameLayout. Each index has a selected and an unselected
 * preview image. showSelected and showUnselected swap between them and set or clear the check
 * mark, so a host can move the highlight between pages. When a view is created, only index 0
 * starts selected.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.launcher.launcher2022.R;

public class SplashFragmentV3 extends Fragment {

    private int position = 0;
    @BindView(R.id.activity_splash_item_v3_ivDemo)
    ImageView ivPreview;
    @BindView(R.id.activity_splash_item_v3_ivCheck)
    ImageView ivCheck;
    private FrameLayout container;
    private View itemView;

    /**
     * Stores the index under the "position" key, the same key onCreate reads. A fragment built any
     * other way has no arguments for onCreate to read.
     */
    public static SplashFragmentV3 newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        SplashFragmentV3 fragment = new SplashFragmentV3();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the views bound by onCreateView, so it must not run before the first view exists.
     * Indexes 0 to 17 map to images w1 to w18, so index 17 shows v3_w18_select. Any other index
     * changes only the check mark.
     */
    public void showSelected() {
        ivCheck.setImageResource(R.drawable.splash_v3_ic_check);
        switch (position) {
            case 0:
                ivPreview.setImageResource(R.drawable.v3_w1_select);
                break;
            case 1:
                ivPreview.setImageResource(R.drawable.v3_w2_select);
                break;
            case 2:
                ivPreview.setImageResource(R.drawable.v3_w3_select);
                break;
            case 3:
                ivPreview.setImageResource(R.drawable.v3_w4_select);
                break;
            case 4:
                ivPreview.setImageResource(R.drawable.v3_w5_select);
                break;
            case 5:
                ivPreview.setImageResource(R.drawable.v3_w6_select);
                break;
            case 6:
                ivPreview.setImageResource(R.drawable.v3_w7_select);
                break;
            case 7:
                ivPreview.setImageResource(R.drawable.v3_w8_select);
                break;
            case 8:
                ivPreview.setImageResource(R.drawable.v3_w9_select);
                break;
            case 9:
                ivPreview.setImageResource(R.drawable.v3_w10_select);
                break;
            case 10:
                ivPreview.setImageResource(R.drawable.v3_w11_select);
                break;
            case 11:
                ivPreview.setImageResource(R.drawable.v3_w12_select);
                break;
            case 12:
                ivPreview.setImageResource(R.drawable.v3_w13_select);
                break;
            case 13:
                ivPreview.setImageResource(R.drawable.v3_w14_select);
                break;
            case 14:
                ivPreview.setImageResource(R.drawable.v3_w15_select);
                break;
            case 15:
                ivPreview.setImageResource(R.drawable.v3_w16_select);
                break;
            case 16:
                ivPreview.setImageResource(R.drawable.v3_w17_select);
                break;
            case 17:
                ivPreview.setImageResource(R.drawable.v3_w18_select);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same index mapping as showSelected and has the same need for bound views. Setting a
     * null drawable removes the check mark entirely instead of swapping in another image.
     */
    public void showUnselected() {
        ivCheck.setImageDrawable(null);
        switch (position) {
            case 0:
                ivPreview.setImageResource(R.drawable.v3_w1_unselect);
                break;
            case 1:
                ivPreview.setImageResource(R.drawable.v3_w2_unselect);
                break;
            case 2:
                ivPreview.setImageResource(R.drawable.v3_w3_unselect);
                break;
            case 3:
                ivPreview.setImageResource(R.drawable.v3_w4_unselect);
                break;
            case 4:
                ivPreview.setImageResource(R.drawable.v3_w5_unselect);
                break;
            case 5:
                ivPreview.setImageResource(R.drawable.v3_w6_unselect);
                break;
            case 6:
                ivPreview.setImageResource(R.drawable.v3_w7_unselect);
                break;
            case 7:
                ivPreview.setImageResource(R.drawable.v3_w8_unselect);
                break;
            case 8:
                ivPreview.setImageResource(R.drawable.v3_w9_unselect);
                break;
            case 9:
                ivPreview.setImageResource(R.drawable.v3_w10_unselect);
                break;
            case 10:
                ivPreview.setImageResource(R.drawable.v3_w11_unselect);
                break;
            case 11:
                ivPreview.setImageResource(R.drawable.v3_w12_unselect);
                break;
            case 12:
                ivPreview.setImageResource(R.drawable.v3_w13_unselect);
                break;
            case 13:
                ivPreview.setImageResource(R.drawable.v3_w14_unselect);
                break;
            case 14:
                ivPreview.setImageResource(R.drawable.v3_w15_unselect);
                break;
            case 15:
                ivPreview.setImageResource(R.drawable.v3_w16_unselect);
                break;
            case 16:
                ivPreview.setImageResource(R.drawable.v3_w17_unselect);
                break;
            case 17:
                ivPreview.setImageResource(R.drawable.v3_w18_unselect);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must already be set, as newInstance does. getInt yields 0 when the key is
        // absent.
        this.position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // itemView is reused across view recreations, so it is detached from the old wrapper
        // first. Adding a view that still has a parent would throw.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }

        this.container = new FrameLayout(getContext());
        // Inflation and binding happen once per fragment instance. The parameter container here
        // only lends layout params.
        if (itemView == null) {
            this.itemView = inflater.inflate(R.layout.activity_splash_item_v3, container, false);
            ButterKnife.bind(this, itemView);
        }

        // The state is rebuilt from the index alone on every view creation. A page later marked by
        // showSelected therefore shows unselected again when its view is rebuilt, unless it is
        // index 0.
        if (position == 0) {
            showSelected();
        } else {
            showUnselected();
        }

        this.container.addView(itemView);

        return this.container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
