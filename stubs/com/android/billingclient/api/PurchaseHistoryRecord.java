// Stand-in for Play Billing, which can't be had here: a product bought before, with the time it was bought.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {

    final String productType;
    private final String productId;
    private final long purchaseTime;

    PurchaseHistoryRecord(String productType, String productId, long purchaseTime) {
        this.productType = productType;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
