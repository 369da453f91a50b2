/*
 * Tests Billing against StandInStore under Robolectric. Each test seeds products and purchase
 * history, runs setup, and drains the main looper so the callbacks have landed, then checks paid
 * state, prices and purchase results. The store is cleared after each test so seeded data does not
 * leak between tests.
 */
package com.ixdalio.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * One day in milliseconds, used to date purchases relative to now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Billing billing = new Billing(activity);
    private List<String> paidSkus;
    private final List<String> purchased = new ArrayList<>();

    private void setup() {
        billing.setup(activity, Collections.singletonList("adfree"), Collections.singletonList("adfree_sub"), new BillingListener() {
            public void onBillingSetup(List<String> skus) { paidSkus = skus; }
            public void onPurchase(String sku) { purchased.add(sku); }
        });
        // Idling runs the queued main-thread work, so paidSkus is set before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearStore() {
        StandInStore.clear();
    }

    @Test
    public void setupRestoresAPurchaseFromTheHistory() {
        StandInStore.addProduct("adfree", BillingClient.ProductType.INAPP, "¥500", null);
        StandInStore.addProduct("adfree_sub", BillingClient.ProductType.SUBS, "¥100", "offer");
        // A purchase one day old falls within the year and counts; the subscription has a product
        // but no history, so it does not.
        StandInStore.addPurchaseHistory(BillingClient.ProductType.INAPP, "adfree", System.currentTimeMillis() - DAY);

        setup();

        assertEquals(Collections.singletonList("adfree"), paidSkus);
        assertTrue(billing.hasPaid("adfree"));
        assertFalse(billing.hasPaid("adfree_sub"));
        assertEquals("¥500", billing.getPrice("adfree"));
        assertEquals("¥100", billing.getPrice("adfree_sub"));
    }

    @Test
    public void aPurchaseCountsForOneYear() {
        // 366 days is past the one-year window, so this purchase no longer counts, while the
        // 300-day subscription still does.
        StandInStore.addPurchaseHistory(BillingClient.ProductType.INAPP, "adfree", System.currentTimeMillis() - 366 * DAY);
        StandInStore.addPurchaseHistory(BillingClient.ProductType.SUBS, "adfree_sub", System.currentTimeMillis() - 300 * DAY);

        setup();

        assertEquals(Collections.singletonList("adfree_sub"), paidSkus);
        assertFalse(billing.hasPaid("adfree"));
        assertTrue(billing.hasPaid("adfree_sub"));
    }

    @Test
    public void onlyAKnownProductCanBePurchasedAndOnlyAnApprovedPurchaseCounts() {
        StandInStore.addProduct("adfree_sub", BillingClient.ProductType.SUBS, "¥100", "offer");
        setup();

        // adfree has no product in the store here, so purchase refuses it and returns false.
        assertFalse(billing.purchase(activity, "adfree"));
        assertTrue(billing.purchase(activity, "adfree_sub"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("adfree_sub"), purchased);
        // The flow ran and reported adfree_sub to onPurchase, yet without approval the product is
        // not counted as paid.
        assertFalse(billing.hasPaid("adfree_sub"));

        // approveNextPurchase lets the following purchase go through, after which hasPaid turns
        // true.
        StandInStore.approveNextPurchase();
        assertTrue(billing.purchase(activity, "adfree_sub"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.hasPaid("adfree_sub"));
    }
}
