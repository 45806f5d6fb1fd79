/*
 * Draws a vertical strip of index letters built from the first characters of the shown apps, and
 * turns a finger's height on it into a letter choice. updateLetters fills the list, one entry per
 * distinct first character in app order, and prints them one per line. onTouchEvent splits the
 * view's height evenly among the letters and reports each newly touched letter once to the
 * listener.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrefen.openlauncher.model.App;
import com.alnolor.base.view.TextViewExt;

import java.util.ArrayList;

import app.settings.AppManager;

public class FastScrollView extends TextViewExt {
    /**
     * Letters in first-seen order, which matches the lines of the displayed text and the touch
     * index.
     */
    private final ArrayList<String> letters = new ArrayList<>();
    /**
     * Index last reported to the listener, or -1; reset on each new touch so the same letter can
     * be reported again.
     */
    private int currentIndex = -1;

    private FastScrollListener listener;

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    public void updateLetters() {

        letters.clear();
        StringBuilder sb = new StringBuilder();
        for (App app : AppManager.getInstance(getContext()).getShowApps()) {
            // Linear lookup in the list; only the first app with a given first character adds a
            // line.
            if (!letters.contains(app.getFirstChar())) {
                letters.add(app.getFirstChar());
                if (sb.length() != 0) sb.append("\n");
                sb.append(app.getFirstChar());
            }
        }
        setText(sb.toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) currentIndex = -1;

        if (event.getY() >= 0 && event.getY() <= getHeight()) {
            // A height of 260 with 26 letters gives 10 px each, so y = 35 selects index 3. With no
            // letters the division yields infinity or NaN, the index casts to 0, and the size
            // check below reports nothing.
            float offsetEachChar = (float) getHeight() / letters.size();
            int index = (int) (event.getY() / offsetEachChar);

            if (index != currentIndex) {
                // Also guards y equal to the full height, which would otherwise index one past the
                // last letter.
                if (listener != null && letters.size() > index) {
                    currentIndex = index;
                    listener.onLetterSelected(letters.get(index));
                }
            }
        }

        // Always consumes the event so move events keep arriving during the drag.
        return true;
    }

    public interface FastScrollListener {
        void onLetterSelected(String letter);
    }

    public void setFastScrollViewListener(FastScrollListener listener) {
        this.listener = listener;
    }
}
