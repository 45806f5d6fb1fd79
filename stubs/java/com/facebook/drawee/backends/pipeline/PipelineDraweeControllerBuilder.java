// Stand-in for Fresco (com.facebook.fresco 3.1.3, see DraweeController): the controller builder
// Fresco.newDraweeControllerBuilder() returns.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private boolean autoPlayAnimations;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(uri, autoPlayAnimations);
    }
}
