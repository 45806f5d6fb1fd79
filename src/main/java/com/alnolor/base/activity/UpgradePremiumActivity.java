/*
 * Sells the premium subscriptions and keeps the stored purchase flags in line with the billing
 * service. onCreate builds the screen and a BillingClient, connects it, and once the connection
 * succeeds rewrites the flags for both subscription SKUs from the account's current subscriptions.
 * The upgrade button either closes the screen at once when AppSettings already reports a purchase,
 * or fades in an overlay with the two plans. Tapping a plan fades the overlay out, queries that
 * SKU's details and launches the billing flow. The purchases listener then records each bought
 * SKU, acknowledges unacknowledged purchases and closes the screen with RESULT_OK.
 */
package com.alnolor.base.activity;

import android.animation.Animator;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.alnolor.base.view.TextViewExt;

import java.util.ArrayList;
import java.util.List;

import app.core.AnimRes;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringRes;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.settings.AppSettings;
import app.util.Logger;

public class UpgradePremiumActivity extends AppCompatActivity {
    /**
     * The overlay holding the plan choices; it is faded between alpha 0 and 1 and set GONE once
     * hidden, so its visibility tells whether it is showing.
     */
    private RelativeLayout overlayLayout;
    private LinearLayout monthlyPlanLayout, yearlyPlanLayout;
    private ProgressBar loadingProgress;
    /**
     * Created and connected at the end of onCreate; purchaseSku returns early while it is still
     * null.
     */
    private BillingClient billingClient;

    /**
     * Fades the overlay to alpha 0 and only then sets it GONE, so it keeps its layout until the
     * fade ends; an overlay that is absent or already GONE is left as is.
     */
    private void hideOverlay() {
        if (overlayLayout == null) return;
        if (overlayLayout.getVisibility() == View.GONE) {
            return;
        }
        // The listener set here stays attached to the view's animator after the fade, which is why
        // the show path in onCreate installs its own empty listener before fading back in.
        overlayLayout.animate()
                .alpha(0f)
                .setListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }

                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        overlayLayout.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Hides the plan overlay, shows the spinner and asks the billing service for the details of
     * one subscription SKU; the billing flow needs a SkuDetails object, so the purchase can only
     * start from inside the async response.
     */
    private void purchaseSku(String sku) {
        hideOverlay();
        if (billingClient == null) return;
        loadingProgress.setVisibility(View.VISIBLE);
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // "subs" limits the lookup to subscription products, matching the "subs" purchase query
        // made in onCreate.
        params.setSkusList(skuList).setType("subs");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            private void hideLoading() {
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The spinner is a view, so hiding it is posted to the UI thread whatever thread
                // delivers this callback; it is hidden before the checks, so a failed or empty
                // reply also clears it.
                runOnUiThread(() -> hideLoading());
                Logger.debug("onSkuDetailsResponse " + billingResult.getResponseCode());
                // Any code other than 0 (OK) ends the attempt after logging; the user only sees
                // the spinner disappear.
                if (billingResult.getResponseCode() != 0) return;
                if (skuDetailsList == null) return;
                // only the first returned SKU is offered for purchase
                for (SkuDetails skuDetails : skuDetailsList) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails).build();
                    // This result only reports whether the purchase screen opened; the outcome of
                    // the purchase arrives later in the PurchasesUpdatedListener built in
                    // onCreate.
                    BillingResult result = billingClient.launchBillingFlow(UpgradePremiumActivity.this, billingFlowParams);
                    Logger.info("purchase result: " + result.getResponseCode() + " " + result.getDebugMessage());
                    break;
                }
            }
        });
    }

    /**
     * The close button and both success paths leave the screen through here, so each of them gets
     * the same custom transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityUpgradePremium);
        overlayLayout = findViewById(IdRes.overlay);
        monthlyPlanLayout = findViewById(IdRes.monthlyPlan);
        yearlyPlanLayout = findViewById(IdRes.yearlyPlan);
        loadingProgress = findViewById(IdRes.loadingProgress);
        TextViewExt txtMonthly = findViewById(IdRes.monthlyStrikeText);
        TextViewExt txtYearly = findViewById(IdRes.yearlyStrikeText);

        // OR-ing in the strike-through flag keeps any paint flags the views already have while
        // crossing out the two comparison prices.
        txtMonthly.setPaintFlags(txtMonthly.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);
        txtYearly.setPaintFlags(txtYearly.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);

        monthlyPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseSku("subs_premium_month");
            }
        });
        yearlyPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseSku("subs_premium_year");
            }
        });
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOverlay();
            }
        });
        findViewById(IdRes.upgradeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a purchase is already recorded there is nothing to sell, so the screen
                // reports success and returns RESULT_OK to its caller instead of showing the
                // plans.
                if (AppSettings.getInstance().isPurchased()) {
                    Toast.makeText(UpgradePremiumActivity.this,
                            getString(StringRes.purchaseSuccess),
                            Toast.LENGTH_SHORT)
                            .show();
                    setResult(RESULT_OK);
                    onBackPressed();
                } else {
                    // Made VISIBLE first so the fade-in from the alpha left by hideOverlay can be
                    // seen; the empty listener replaces hideOverlay's listener, which would
                    // otherwise set the overlay GONE again when this fade ends.
                    overlayLayout.setVisibility(View.VISIBLE);
                    overlayLayout.animate()
                            .alpha(1f)
                            .setListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }
                            })
                            .start();
                }
            }
        });

        findViewById(IdRes.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // This listener receives the result of every billing flow launched by purchaseSku.
        billingClient = BillingClient
                .newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        Logger.debug("onPurchasesUpdated " + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());
                        // Codes 0 (OK) and 7 (item already owned) both count as success, so buying
                        // a subscription the account already has still records it and closes the
                        // screen.
                        if (billingResult.getResponseCode() == 0 || billingResult.getResponseCode() == 7) {

                            if (purchases != null && purchases.size() > 0) {
                                for (Purchase purchase : purchases) {
                                    for (String sku : purchase.getSkus()) {
                                        // Every SKU listed in the purchase is recorded, so a
                                        // purchase carrying several SKUs marks all of them.
                                        AppSettings.getInstance().setPurchased(sku, true);
                                    }
                                    boolean mIsBuy = purchase.isAcknowledged();
                                    // Only unacknowledged purchases are acknowledged; the
                                    // acknowledgement result is ignored, so the purchased flag is
                                    // set whatever that result is.
                                    if (!mIsBuy) {
                                        BillingClient billingClientA = billingClient;
                                        AcknowledgePurchaseParams acParam = AcknowledgePurchaseParams
                                                .newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                        billingClientA.acknowledgePurchase(acParam, new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            }
                                        });
                                    }
                                }
                            }
                            // Runs even when the purchase list is null or empty, as long as the
                            // code was 0 or 7.
                            Toast.makeText(UpgradePremiumActivity.this, getString(StringRes.purchaseSuccess), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else if (billingResult.getResponseCode() == 1) {
                        }
                    }
                })
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous; purchases are only queried after setup reports code 0,
        // and a lost connection is not retried here.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    billingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (billingResult.getResponseCode() == 0) {
                                // Both flags are cleared before the loop so a subscription that is
                                // no longer active loses its flag; e.g. if only the yearly SKU
                                // comes back, month ends false and year ends true. This only
                                // happens when the query succeeds, so a failed query keeps the old
                                // flags.
                                AppSettings.getInstance().setPurchased("subs_premium_month", false);
                                AppSettings.getInstance().setPurchased("subs_premium_year", false);
                                for (Purchase purchase : list) {
                                    for (String sku : purchase.getSkus()) {
                                        AppSettings.getInstance().setPurchased(sku, true);
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
