// Stand-in for IndicatorSeekBar (com.github.warkiz.widget:indicatorseekbar 2.1.x, not served): a seek bar from min to
// max (the library's attributes isb_min / isb_max when the app's resources declare them, else 0..100), built on the
// platform SeekBar. setProgress clamps and reports onSeeking (fromUser false) when the value changes; dragging reports
// onStartTrackingTouch, onSeeking (fromUser true) and onStopTrackingTouch.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class IndicatorSeekBar extends FrameLayout {
    private final SeekBar seekBar;
    private final float min;
    private final float max;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = attrFloat(attrs, "isb_min", 0);
        max = attrFloat(attrs, "isb_max", 100);
        seekBar = new SeekBar(context);
        // The platform SeekBar moves in whole steps from min, so with isb_min 0.5 and isb_max 2.5
        // the bar has max 2 and stops only at 0.5, 1.5 and 2.5 (getProgress rounds these to 1, 2
        // and 3), unlike the library, which can report float progress between them and draws ticks
        // and an indicator bubble that this stub leaves out.
        seekBar.setMax(Math.round(max - min));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) listener.onSeeking(collectParams(fromUser));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    private float attrFloat(AttributeSet attrs, String name, float defaultValue) {
        int attrId = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || attrId == 0) return defaultValue;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{attrId});
        float value = typedArray.getFloat(0, defaultValue);
        typedArray.recycle();
        return value;
    }

    private SeekParams collectParams(boolean fromUser) {
        SeekParams params = new SeekParams(this);
        params.progress = getProgress();
        params.progressFloat = min + seekBar.getProgress();
        params.fromUser = fromUser;
        return params;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public synchronized void setProgress(float progress) {
        seekBar.setProgress(Math.round(Math.max(min, Math.min(max, progress)) - min));
    }

    public int getProgress() {
        return Math.round(min + seekBar.getProgress());
    }
}
