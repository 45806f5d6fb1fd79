// Stand-in for Fresco (com.facebook.fresco 3.1.3, see DraweeController): SimpleDraweeView, an ImageView that loads
// its image through Glide - animated (GIF) when the controller auto-plays animations, else the first frame.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(DraweeController draweeController) {
        PipelineDraweeController controller = (PipelineDraweeController) draweeController;
        if (controller.isAutoPlayAnimations()) {
            Glide.with(this).load(controller.getUri()).into(this);
        } else {
            Glide.with(this).asBitmap().load(controller.getUri()).into(this);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        Glide.with(this).load(uri).into(this);
    }
}
