// Stand-in for Google Play Billing (com.android.billingclient): only what the app calls; see stubs/README.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
