/*
 * Robolectric tests of MeteoActivity's main screen. They check the title, the menu labels and the
 * links that two menu taps open, and the banner AdView that the activity puts as the first child
 * of the main_ad container. They also check that the container stays empty once a purchase of the
 * ad-free product has been restored. Purchases live in the static StandInStore, so
 * restoreAdFreePurchase must run before the activity is built, and clearStore empties the store
 * after every test.
 */
package com.ixdalio.meteo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInStore;
import com.google.android.gms.ads.AdView;
import com.ixdalio.android.billing.Billing;
import com.ixdalio.android.billing.BillingListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Restores a purchase of the ad-free product, bought now, through the billing library. */
    static void restoreAdFreePurchase() {
        StandInStore.addPurchaseHistory(BillingClient.ProductType.INAPP, "adfree", System.currentTimeMillis());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Billing(activity).setup(activity, Collections.singletonList("adfree"), Collections.<String>emptyList(), new BillingListener() {
            public void onBillingSetup(List<String> paidSkus) { }
            public void onPurchase(String sku) { }
        });
        // Runs what is queued on the main looper, so the setup has finished before the caller
        // builds MeteoActivity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The StandInStore is static and outlives each test; without this, the purchase restored in
     * aPaidUserSeesNoBanner would hide the banner in every test that runs after it.
     */
    @After
    public void clearStore() {
        StandInStore.clear();
    }

    private static ViewGroup adContainer(MeteoActivity meteo) {
        return meteo.findViewById(R.id.main_ad);
    }

    @Test
    public void theMainScreenShowsTheMenuOfAppsAndABanner() {
        MeteoActivity meteo = Robolectric.buildActivity(MeteoActivity.class).setup().get();

        assertEquals("Tenki – Japan weather forecast", meteo.getTitle().toString());
        ListView menu = meteo.findViewById(R.id.main_menu);
        String[] labels = new String[menu.getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = menu.getItemAtPosition(i).toString();
        }
        assertEquals(Arrays.asList("Horoscope", "Horoscope for her", "Daily horoscope", "USA weather",
                "Australia weather", "Russia weather", "All our apps"), Arrays.asList(labels));
        menu.performItemClick(null, 3, 3);
        assertEquals("market://details?id=com.ixdalio.usameteo", shadowOf(meteo).getNextStartedActivity().getDataString());
        // Position 6, "All our apps", opens the developer's page on the web instead.
        menu.performItemClick(null, 6, 6);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
                shadowOf(meteo).getNextStartedActivity().getDataString());

        // The banner is the container's first child; for a paid user the container has no child at
        // all, as the last test checks.
        AdView banner = (AdView) adContainer(meteo).getChildAt(0);
        assertEquals("ca-app-pub-0000000000000000/0000000002", banner.getAdUnitId());
        assertEquals("260x380", banner.getAdSize().toString());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void theBannerIsTheLargestThatFitsTheScreen() {
        MeteoActivity meteo = Robolectric.buildActivity(MeteoActivity.class).setup().get();

        assertEquals("ca-app-pub-0000000000000000/0000000003", ((AdView) adContainer(meteo).getChildAt(0)).getAdUnitId());
    }

    @Test
    public void aPaidUserSeesNoBanner() {
        restoreAdFreePurchase();

        MeteoActivity meteo = Robolectric.buildActivity(MeteoActivity.class).setup().get();

        assertEquals(0, adContainer(meteo).getChildCount());
    }
}
