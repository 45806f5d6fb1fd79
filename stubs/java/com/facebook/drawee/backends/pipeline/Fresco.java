// Stand-in for Fresco (com.facebook.fresco 3.1.3, see DraweeController): the entry point. Images are loaded by Glide,
// which sets itself up on first use, so initialize has nothing to do.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
