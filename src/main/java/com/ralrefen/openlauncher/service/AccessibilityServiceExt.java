package com.ralrefen.openlauncher.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

// performs the global actions (back, recents, notifications, power dialog, lock screen) for the
// overlays, the assistive touch and the home bar while the user has it enabled
public class AccessibilityServiceExt extends AccessibilityService {
    public static AccessibilityServiceExt instance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
