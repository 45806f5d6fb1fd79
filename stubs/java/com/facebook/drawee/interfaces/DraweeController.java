// Stand-in for Fresco (com.facebook.fresco 3.1.3; served, but it needs 13 more Fresco AARs plus SoLoader, and its
// image pipeline carries Android-only native libraries): DraweeController, what a SimpleDraweeView is given to show.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
