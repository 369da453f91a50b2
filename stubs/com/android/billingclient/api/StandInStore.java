// Stand-in for Play Billing, which can't be had here: the store behind the stand-in BillingClient. It holds no
// product and no purchase, and approves no purchase, unless a test's own call puts them in.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInStore {

    private static final Map<String, ProductDetails> products = new HashMap<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static boolean approveNextPurchase;

    public static synchronized void addProduct(String productId, String productType, String formattedPrice, String offerToken) {
        products.put(productId, new ProductDetails(productId, productType, formattedPrice, offerToken));
    }

    public static synchronized void addPurchaseHistory(String productType, String productId, long purchaseTime) {
        history.add(new PurchaseHistoryRecord(productType, productId, purchaseTime));
    }

    public static synchronized void approveNextPurchase() {
        approveNextPurchase = true;
    }

    public static synchronized void clear() {
        products.clear();
        history.clear();
        approveNextPurchase = false;
    }

    static synchronized List<ProductDetails> findProducts(List<QueryProductDetailsParams.Product> asked) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : asked) {
            ProductDetails details = products.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized List<PurchaseHistoryRecord> findHistory(String productType) {
        List<PurchaseHistoryRecord> found = new ArrayList<>();
        for (PurchaseHistoryRecord record : history) {
            if (record.productType.equals(productType)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Whether the purchase now launched is approved; an approval serves one purchase. */
    static synchronized boolean takeApproval() {
        boolean approved = approveNextPurchase;
        approveNextPurchase = false;
        return approved;
    }
}
