// Stand-in for PatternLockView (com.andrognito.patternlockview:patternlockview 1.0.0, not served): PatternLockUtils.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {
    // Each dot becomes its index row * dotCount + column, e.g. "0125" for a 3x3 grid.
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            stringBuilder.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return stringBuilder.toString();
    }
}
