/*
 * Shows one page of an intro pager. onCreate reads a page index from the fragment arguments.
 * onCreateView inflates a single preview layout once, sets the image chosen by that index and
 * returns it inside a fresh FrameLayout. The inflated view and its bound ImageView are kept across
 * view recreations, so later calls only re-parent and re-image the same view.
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

public class SplashFragmentV2 extends Fragment {

    @BindView(R.id.activity_splash_item_v2_ivDemo)
    ImageView ivPreview;

    private int position = 0;
    private FrameLayout container;
    private View itemView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation. A missing "position" key reads as 0, the first
        // page.
        this.position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached itemView may still sit in the previous wrapper, and adding a view that
        // already has a parent throws, so it is detached here first.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getContext());
        if (this.itemView == null) {
            // Here container is the parameter, not the field. It only supplies layout params, and
            // false keeps the view unattached.
            this.itemView = inflater.inflate(R.layout.activity_splash_item_v2, container, false);
            ButterKnife.bind(this, itemView);
        }

        // Indexes 0 to 9 pick images w1 to w10, so index 3 shows v2_w4. Any other index keeps
        // whatever image the layout declares.
        switch (position) {
            case 0:
                ivPreview.setImageResource(R.drawable.v2_w1);
                break;
            case 1:
                ivPreview.setImageResource(R.drawable.v2_w2);
                break;
            case 2:
                ivPreview.setImageResource(R.drawable.v2_w3);
                break;
            case 3:
                ivPreview.setImageResource(R.drawable.v2_w4);
                break;
            case 4:
                ivPreview.setImageResource(R.drawable.v2_w5);
                break;
            case 5:
                ivPreview.setImageResource(R.drawable.v2_w6);
                break;
            case 6:
                ivPreview.setImageResource(R.drawable.v2_w7);
                break;
            case 7:
                ivPreview.setImageResource(R.drawable.v2_w8);
                break;
            case 8:
                ivPreview.setImageResource(R.drawable.v2_w9);
                break;
            case 9:
                ivPreview.setImageResource(R.drawable.v2_w10);
                break;
            default:
                break;
        }

        this.container.addView(itemView);

        return this.container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
