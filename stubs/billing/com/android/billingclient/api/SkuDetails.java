// Stand-in for Google Play Billing (com.android.billingclient): only what the app calls; see README.md.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
