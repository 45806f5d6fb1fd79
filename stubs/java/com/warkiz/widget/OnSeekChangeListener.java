// Stand-in for IndicatorSeekBar (com.github.warkiz.widget:indicatorseekbar 2.1.x, not served): its listener.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
