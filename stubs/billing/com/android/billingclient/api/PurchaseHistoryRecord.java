// Stand-in for Google Play Billing (com.android.billingclient): only what the app calls; see README.md.
package com.android.billingclient.api;

import java.util.ArrayList;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord " + sku;
    }
}
