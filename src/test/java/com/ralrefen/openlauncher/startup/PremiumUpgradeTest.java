package com.ralrefen.openlauncher.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alnolor.base.activity.UpgradePremiumActivity;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.activity.settings.SettingsTouch;
import com.ralrefen.openlauncher.activity.settings.SettingsTouchSelectAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.Collections;

import app.core.IdRes;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PremiumUpgradeTest {

    @Before
    public void forgetSettings() {
        // The cached settings are dropped, so a purchase recorded by another test cannot leak into
        // this one.
        AppSettings.instance = null;
    }

    // the plans are offered, the real billing ends unpaid; only the test's own billing report unlocks premium
    @Test
    public void upgradeStaysUnpaidUntilBillingReportsAPurchase() throws Exception {
        UpgradePremiumActivity up = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        LauncherTestHost.tap(up.findViewById(IdRes.upgradeButton));
        assertEquals(View.VISIBLE, up.findViewById(IdRes.overlay).getVisibility());
        assertTrue(up.findViewById(IdRes.monthlyPlan).isShown());
        LauncherTestHost.tap(up.findViewById(IdRes.monthlyPlan));
        // a plan's tap closes the plans: the user opens them again for the other one
        LauncherTestHost.tap(up.findViewById(IdRes.upgradeButton));
        LauncherTestHost.tap(up.findViewById(IdRes.yearlyPlan));
        // Lets billing callbacks posted to the main looper run before the unpaid checks.
        ShadowLooper.idleMainLooper();
        assertFalse(AppSettings.getInstance().isPurchased());
        assertFalse(AppSettings.getInstance().isPremium());
        assertFalse(up.isFinishing());

        // custom gestures stay locked: the premium dialog instead of the action picker
        SettingsTouch touch = Robolectric.buildActivity(SettingsTouch.class).setup().get();
        LauncherTestHost.tap(touch.findViewById(R.id.activity_settings_touch_custom_action_single));
        assertNull(shadowOf(touch).getNextStartedActivity());
        // While not premium, the tap shows the premium dialog and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the test's own call: billing reports a bought yearly subscription
        purchasesListener(up).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase("{\"productId\":\"subs_premium_year\",\"purchaseToken\":\"t\","
                        + "\"purchaseState\":1,\"acknowledged\":true}", "sig")));
        assertTrue(AppSettings.getInstance().isPurchased());
        assertTrue(AppSettings.getInstance().isPremium());
        // A reported purchase makes the activity finish itself.
        assertTrue(up.isFinishing());

        LauncherTestHost.tap(touch.findViewById(R.id.activity_settings_touch_custom_action_single));
        Intent next = shadowOf(touch).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingsTouchSelectAction.class.getName(), next.getComponent().getClassName());
    }

    // the activity's own PurchasesUpdatedListener, bound to the activity
    private static PurchasesUpdatedListener purchasesListener(UpgradePremiumActivity activity) throws Exception {
        // Anonymous classes of the activity are named UpgradePremiumActivity$1, $2 and so on. The
        // first of 1..19 that implements the listener is taken, so a new anonymous listener with a
        // lower number could be picked instead.
        for (int i = 1; i < 20; i++) {
            Class<?> c;
            try {
                c = Class.forName(UpgradePremiumActivity.class.getName() + "$" + i);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (PurchasesUpdatedListener.class.isAssignableFrom(c)) {
                // Only the activity is passed, so the class must capture nothing but its enclosing
                // instance.
                Constructor<?> k = c.getDeclaredConstructors()[0];
                k.setAccessible(true);
                return (PurchasesUpdatedListener) k.newInstance(activity);
            }
        }
        // Fails loudly rather than returning null when no such class exists.
        throw new AssertionError("no PurchasesUpdatedListener");
    }
}
