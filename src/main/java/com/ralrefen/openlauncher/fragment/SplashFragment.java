/*
 * Shows one splash image whose drawable resource id comes from the "idDrawable" argument. The page
 * is inflated and bound once and then reused. Glide loads the image into it each time the view is
 * created, with the request tied to this fragment.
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

import com.bumptech.glide.Glide;
import com.launcher.launcher2022.R;

public class SplashFragment extends Fragment {
    @BindView(R.id.activity_splash_item_ivPreview) ImageView ivPreview;
    private FrameLayout rootLayout;
    private View pageView;
    private int drawableId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getInt returns 0 when the key is missing, which replaces the -1 default; a null
        // arguments bundle throws here.
        drawableId = bundle.getInt("idDrawable");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootLayout != null){
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        rootLayout = new FrameLayout(getActivity());
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.activity_splash_item, container, false);
            ButterKnife.bind(this, pageView);
        }
        // Runs on every onCreateView, unlike inflation, so a reused page has its image loaded
        // again.
        Glide.with(this).load(drawableId).into(ivPreview);
        rootLayout.addView(pageView);
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
