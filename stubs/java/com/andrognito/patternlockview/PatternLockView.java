// Stand-in for PatternLockView (com.andrognito.patternlockview:patternlockview 1.0.0, not served): a 3x3 grid of dots
// on which a pattern is drawn by touch. Down starts a new pattern, each dot the finger passes is added (a dot skipped
// on a straight line is filled in), up completes it; the listeners hear onStarted/onProgress/onComplete/onCleared.
// Colours can come from the library's attributes normalStateColor, correctStateColor and wrongStateColor when the
// app's resources declare them.
package com.andrognito.patternlockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    private static final int CORRECT = 0;
    private static final int WRONG = 2;
    /**
     * In this stub the grid is always 3 by 3, so getDotCount always returns 3. In the library, the
     * dotCount attribute sets the grid size.
     */
    private static final int DOT_COUNT = 3;
    private static final float HIT_FACTOR = 0.6f;

    public static class Dot {
        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final Dot[][] dots = new Dot[DOT_COUNT][DOT_COUNT];
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = 0xFFC0392B;
    private final float dotNormalSize;
    private final float dotSelectedSize;
    private int viewMode = CORRECT;
    private boolean patternInProgress = false;
    private float inProgressX = -1, inProgressY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Dot sizes and path width are fixed values here. The library reads them from its
        // dotNormalSize, dotSelectedSize and pathWidth attributes.
        dotNormalSize = 10 * density;
        dotSelectedSize = 24 * density;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(3 * density);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                dots[row][column] = new Dot(row, column);
            }
        }
        normalStateColor = attrColor(attrs, "normalStateColor", normalStateColor);
        correctStateColor = attrColor(attrs, "correctStateColor", correctStateColor);
        wrongStateColor = attrColor(attrs, "wrongStateColor", wrongStateColor);
    }

    private int attrColor(AttributeSet attrs, String name, int defaultColor) {
        int attrId = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || attrId == 0) return defaultColor;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{attrId});
        int color = typedArray.getColor(0, defaultColor);
        typedArray.recycle();
        return color;
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        viewMode = CORRECT;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    private Dot detectAndAddHit(float x, float y) {
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        if (row < 0 || row >= DOT_COUNT || column < 0 || column >= DOT_COUNT) return null;
        if (Math.abs(x - centerX(column)) > cellWidth() * HIT_FACTOR / 2f
                || Math.abs(y - centerY(row)) > cellHeight() * HIT_FACTOR / 2f) return null;
        Dot hit = dots[row][column];
        if (pattern.contains(hit)) return null;
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int dRow = row - last.row;
            int dColumn = column - last.column;
            int fillRow = last.row;
            int fillColumn = last.column;
            if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) fillRow += dRow > 0 ? 1 : -1;
            if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) fillColumn += dColumn > 0 ? 1 : -1;
            Dot fill = dots[fillRow][fillColumn];
            if (!pattern.contains(fill)) addDot(fill);
        }
        addDot(hit);
        return hit;
    }

    private void addDot(Dot dot) {
        pattern.add(dot);
        for (PatternLockViewListener listener : listeners) listener.onProgress(new ArrayList<>(pattern));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (detectAndAddHit(event.getX(), event.getY()) != null) {
                    patternInProgress = true;
                    for (PatternLockViewListener listener : listeners) listener.onStarted();
                } else {
                    patternInProgress = false;
                    for (PatternLockViewListener listener : listeners) listener.onCleared();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i <= event.getHistorySize(); i++) {
                    float x = i < event.getHistorySize() ? event.getHistoricalX(i) : event.getX();
                    float y = i < event.getHistorySize() ? event.getHistoricalY(i) : event.getY();
                    if (detectAndAddHit(x, y) != null && !patternInProgress) {
                        patternInProgress = true;
                        for (PatternLockViewListener listener : listeners) listener.onStarted();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    for (PatternLockViewListener listener : listeners) listener.onComplete(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (patternInProgress) {
                    patternInProgress = false;
                    clearPattern();
                    for (PatternLockViewListener listener : listeners) listener.onCleared();
                }
                break;
        }
        inProgressX = event.getX();
        inProgressY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int selectedColor = viewMode == WRONG && !patternInProgress ? wrongStateColor : correctStateColor;
        pathPaint.setColor(selectedColor);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
        }
        if (patternInProgress && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), inProgressX, inProgressY, pathPaint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean selected = pattern.contains(dots[row][column]);
                dotPaint.setColor(selected ? selectedColor : normalStateColor);
                // In this stub a dot switches to its selected size at once; the library animates
                // selected dots as they grow.
                canvas.drawCircle(centerX(column), centerY(row), (selected ? dotSelectedSize : dotNormalSize) / 2f, dotPaint);
            }
        }
    }
}
