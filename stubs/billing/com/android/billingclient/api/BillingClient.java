// Stand-in for Google Play Billing (com.android.billingclient): only what the app calls; see README.md.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Answers unpaid: setup OK, empty history, every billing flow cancelled, unless a test recorded the sku. */
public class BillingClient {
    private static final Set<String> recorded = Collections.synchronizedSet(new LinkedHashSet<>());

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Tests only: the sku is owned from now on (history holds it, its billing flow ends OK). */
    public static void recordPurchaseForTest(String sku) {
        recorded.add(sku);
    }

    /** Tests only: back to unpaid. */
    public static void clearPurchasesForTest() {
        recorded.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always reports setup OK on the main looper, unlike the real client, which connects to Google
     * Play and can report an error.
     */
    public void startConnection(BillingClientStateListener l) {
        post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (String sku : new ArrayList<>(recorded)) {
            list.add(new PurchaseHistoryRecord(sku));
        }
        post(() -> l.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku));
        }
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /**
     * Shows no purchase screen and returns nothing, unlike the real client, which opens Play's
     * purchase UI and returns a BillingResult; here the listener gets OK with the sku's Purchase
     * if it was recorded, otherwise USER_CANCELED with null.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.sku;
        if (recorded.contains(sku)) {
            List<Purchase> list = new ArrayList<>();
            list.add(new Purchase(sku));
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), list));
        } else {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int USER_CANCELED = 1;
        int OK = 0;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }
}
