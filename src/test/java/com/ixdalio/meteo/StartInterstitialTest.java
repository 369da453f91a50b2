/*
 * Robolectric tests of the start interstitial and the parts it draws on. One test launches twice
 * to check that the interstitial shows only at the launch where it is due; the others check the
 * popup manager's count and time rules, the ad cascade per placement, the location added to ad
 * requests, and the names of AdMob error codes. interstitialShown reads the Analytics log, so a
 * test must clear ShadowLog before it checks a later launch.
 */
package com.ixdalio.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.ixdalio.android.TaskListener;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.google.Google;
import com.ixdalio.android.analytics.Analytics;
import com.ixdalio.android.popup.Popup;
import com.ixdalio.android.popup.PopupManager;
import com.ixdalio.android.util.PrivacyDao;
import com.ixdalio.meteocommon.dao.AdDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartInterstitialTest {

    private static boolean interstitialShown() {
        // Looks at every Analytics line since the last ShadowLog.clear, so once the event is
        // logged the answer stays true until the next clear.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("event: admob-interstitial-shown"));
    }

    @Test
    public void aReturningUserSeesTheInterstitialAtLaunchesWhereItIsDue() {
        PrivacyDao privacyDao = new PrivacyDao(RuntimeEnvironment.getApplication());
        // Stores accepted privacy with location and identifiers allowed, and turns analytics on,
        // before any launch reads these settings.
        privacyDao.saveAcceptPrivacy(true);
        privacyDao.setUseLocation(true);
        privacyDao.setUseIdentifiers(true);
        Analytics.setAnalyticsCollectionEnabled(true);

        SplashscreenActivity splash = LaunchTest.launch();
        assertTrue(interstitialShown());
        ViewGroup content = splash.findViewById(android.R.id.content);
        // After the interstitial, the splash's content holds a plain View as its first child, and
        // MeteoActivity is still started next.
        assertEquals(View.class, content.getChildAt(0).getClass());
        assertEquals(MeteoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Clears the log so the check below sees only the second launch; what the first launch
        // stored stays, so this launch is not the first one.
        ShadowLog.clear();
        splash = LaunchTest.launch();
        assertFalse(interstitialShown());
        assertEquals(MeteoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void popupsAreDueByLaunchCountAndLeastTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupManager popupManager = new PopupManager(activity, 0, "ja_JP", false);
        final Object[] loaded = new Object[1];
        // load returns true at once; its result is read only after the main looper has idled.
        assertTrue(popupManager.load(false, new TaskListener() {
            public void onSucceed(Object result) { loaded[0] = result; }
            public void onFailed(Object error) { }
            public void onCancelled() { }
        }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((java.util.List<?>) loaded[0]).size());

        // A worked sequence: count 1 finds the type 1 popup and it is due. After its time is
        // stored, count 2 finds no start popup, and the popup is refused at counts 2 and 3.
        assertEquals(1, popupManager.incrementPopupCount(1));
        Popup popup = popupManager.getStartPopup(1);
        assertEquals(1, popup.getType());
        assertTrue(popupManager.shouldPopupAtStart(popup, 1));
        popupManager.updateLastPopupTime(1);
        assertEquals(2, popupManager.incrementPopupCount(1));
        assertNull(popupManager.getStartPopup(2));
        assertFalse(popupManager.shouldPopupAtStart(popup, 2));
        assertFalse(popupManager.shouldPopupAtStart(popup, 3));
        // the last popup of type 1, stored 61 seconds ago
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("popup_time_1", System.currentTimeMillis() - 61000).commit();
        // The same count 3 that was refused now passes, because only the stored time has moved
        // back 61 seconds.
        assertTrue(popupManager.shouldPopupAtStart(popup, 3));
    }

    @Test
    public void theStartPlacementHasACascadeAndOthersHaveNone() {
        AdDao adDao = new AdDao(RuntimeEnvironment.getApplication());
        // Placement 2 tries ADMOB and then DFP; placement 1 gets null rather than an empty list.
        assertEquals(Arrays.asList(AdNetwork.ADMOB, AdNetwork.DFP), adDao.getAdCascade(2));
        assertNull(adDao.getAdCascade(1));
    }

    @Test
    public void theRequestHasTheLocationOnlyWhenGivenAndAllowed() {
        Location location = new Location("city");
        // The same location is dropped when the second argument is true, for both request kinds.
        assertSame(location, Google.getAdRequest(location, false).getLocation());
        assertNull(Google.getAdRequest(location, true).getLocation());
        assertSame(location, Google.getPublisherAdRequest(location, false).getLocation());
        assertNull(Google.getPublisherAdRequest(location, true).getLocation());

        AdDao adDao = new AdDao(RuntimeEnvironment.getApplication());
        Address city = new Address(Locale.JAPAN);
        // An Address with no coordinates gives null; once latitude and longitude are set, the
        // location carries them.
        assertNull(adDao.getLocationForAd(city));
        city.setLatitude(35.68);
        city.setLongitude(139.69);
        assertEquals(139.69, adDao.getLocationForAd(city).getLongitude(), 0);
    }

    @Test
    public void errorCodesHaveNames() {
        assertEquals("Internal error", Google.getAdmobErrorMessage(0));
        assertEquals("Invalid request", Google.getAdmobErrorMessage(1));
        assertEquals("Network error", Google.getAdmobErrorMessage(2));
        assertEquals("No fill", Google.getAdmobErrorMessage(3));
        // Any code outside 0 to 3, such as 42, is named "Unknown error".
        assertEquals("Unknown error", Google.getAdmobErrorMessage(42));
    }
}
