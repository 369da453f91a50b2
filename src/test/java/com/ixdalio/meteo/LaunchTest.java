/*
 * Drives SplashscreenActivity under Robolectric through the privacy screen, its dialogs and its
 * links. Each test checks which activity starts next and which choices PrivacyDao ends up storing.
 * Every step idles the main looper so that posted work, such as dialogs and the next activity
 * start, has happened before the asserts.
 */
package com.ixdalio.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.StandInStore;
import com.ixdalio.android.util.PrivacyDao;
import com.ixdalio.meteocommon.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Takes the splash screen through its full lifecycle and runs pending main-thread work before
     * returning it.
     */
    static SplashscreenActivity launch() {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Checks the newest dialog's title, presses the given button and lets the resulting work run,
     * so calls chain in the order the dialogs appear.
     */
    private static void answer(String expectedTitle, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expectedTitle, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchGoesThroughBothDialogsToTheMainScreen() {
        SplashscreenActivity splash = launch();
        WebView text = splash.findViewById(R.id.privacy_text);
        assertTrue(shadowOf(text).getLastLoadData().data.contains("Welcome to Tenki – Japan weather forecast."));

        splash.findViewById(R.id.privacy_button_ok).performClick();
        // Yes to location and no to identifiers; the final asserts read these back as true and
        // false.
        answer("Tenki and your location", DialogInterface.BUTTON_POSITIVE);
        answer("Tenki and your device", DialogInterface.BUTTON_NEGATIVE);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MeteoActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen finishes itself after starting the weather screen.
        assertTrue(splash.isFinishing());
        PrivacyDao privacyDao = new PrivacyDao(splash);
        assertTrue(privacyDao.getAcceptPrivacy());
        assertTrue(privacyDao.getUseLocation());
        assertFalse(privacyDao.getUseIdentifiers());
    }

    @Test
    public void okGoesStraightOnWhenBothChoicesAreYes() {
        PrivacyDao privacyDao = new PrivacyDao(RuntimeEnvironment.getApplication());
        // With both choices already stored as yes, no dialog appears and OK goes straight to
        // MeteoActivity.
        privacyDao.setUseLocation(true);
        privacyDao.setUseIdentifiers(true);
        SplashscreenActivity splash = launch();

        splash.findViewById(R.id.privacy_button_ok).performClick();

        assertEquals(MeteoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOfThePrivacyTextOpenTheirScreens() {
        SplashscreenActivity splash = launch();
        WebView text = splash.findViewById(R.id.privacy_text);
        WebViewClient client = shadowOf(text).getWebViewClient();

        // app:privacy is handled inside the app and opens PrivacyActivity, app:legal opens a view
        // intent for the privacy page, and any other URL opens as given.
        assertTrue(client.shouldOverrideUrlLoading(text, "app:privacy"));
        assertEquals(PrivacyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        client.shouldOverrideUrlLoading(text, "app:legal");
        Intent legal = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, legal.getAction());
        assertEquals("https://meteo.example/privacy", legal.getDataString());
        client.shouldOverrideUrlLoading(text, "https://other.example/page");
        assertEquals("https://other.example/page", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUnpaidUserWithoutIdentifierChoiceSeesThePrivacyScreenAgain() {
        // Privacy accepted with no identifier choice is the case ConsentHelper sends back to
        // setup, so the privacy screen stays and no activity starts.
        new PrivacyDao(RuntimeEnvironment.getApplication()).saveAcceptPrivacy(true);

        SplashscreenActivity splash = launch();

        assertNotNull(splash.findViewById(R.id.privacy_button_ok));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aPaidUserSkipsTheConsentCheckAndTheChoicesFollowTheOptOut() {
        // A paid user skips the consent check. Both choices then read true, following an opt-out
        // that was never set.
        MainScreenTest.restoreAdFreePurchase();
        PrivacyDao privacyDao = new PrivacyDao(RuntimeEnvironment.getApplication());
        privacyDao.saveAcceptPrivacy(true);

        SplashscreenActivity splash = launch();

        assertEquals(MeteoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacyDao.getUseIdentifiers());
        assertTrue(privacyDao.getUseLocation());
        // Cleared here directly, since this class has no @After that clears the store.
        StandInStore.clear();
    }
}
