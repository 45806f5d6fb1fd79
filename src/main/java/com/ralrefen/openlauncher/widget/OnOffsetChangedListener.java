/*
 * A callback that receives a new horizontal and vertical offset as floats.
 */
package com.ralrefen.openlauncher.widget;

public interface OnOffsetChangedListener {
    void onOffsetChanged(float offsetX, float offsetY);
}
