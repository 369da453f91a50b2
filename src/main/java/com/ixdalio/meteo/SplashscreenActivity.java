/*
 * Runs the launch screen that decides what the user passes through before MeteoActivity: a privacy
 * screen with follow-up location and identifier dialogs, a start interstitial ad, or nothing.
 * onCreate shows the splash layout, then either goes straight to the privacy check for paid users
 * or first runs a ConsentHelper whose two callbacks lead to the privacy screen or to that same
 * check. For unpaid users the ad path loads popup rules through PopupManager and loads and shows
 * an interstitial only when those rules call for one, with a five-second Timer as a fallback. Each
 * route onward goes through startMeteoActivity, which cancels the timer, applies the stored
 * identifier choice to analytics, launches MeteoActivity and finishes this activity.
 */
package com.ixdalio.meteo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.ixdalio.android.TaskListener;
import com.ixdalio.android.ad.AdFactory;
import com.ixdalio.android.ad.common.Ad;
import com.ixdalio.android.ad.common.AdListener;
import com.ixdalio.android.ad.common.AdNetwork;
import com.ixdalio.android.ad.common.InterstitialAd;
import com.ixdalio.android.analytics.Analytics;
import com.ixdalio.android.popup.Popup;
import com.ixdalio.android.popup.PopupManager;
import com.ixdalio.android.util.AppUtil;
import com.ixdalio.android.util.ConsentHelper;
import com.ixdalio.android.util.PrivacyDao;
import com.ixdalio.meteocommon.Config;
import com.ixdalio.meteocommon.PrivacyActivity;
import com.ixdalio.meteocommon.dao.AdDao;
import com.ixdalio.meteocommon.dao.AddressDao;
import com.ixdalio.meteocommon.util.AdUtil;
import com.ixdalio.meteocommon.util.MeteoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashscreenActivity extends Activity {

    /**
     * Set once in onCreate, from Config.FORCE_PAID when that is non-null and otherwise from AdDao;
     * when true, both the consent check and the ad flow are skipped.
     */
    private boolean hasPaid = false;
    /**
     * Created only on the ad path; it fires after 5000 ms and is cancelled by onPause, by a loaded
     * ad and by startMeteoActivity.
     */
    private Timer waitTimer;
    /**
     * Becomes true once the screen is leaving (fallback fired, pause, or startMeteoActivity);
     * onAdLoaded reads it before cancelling the timer.
     */
    private boolean interstitialCanceled = false;
    /**
     * Also serves as a guard: non-null means the ad flow was already started, so a repeated call
     * to setupInterstitialOrStartMainActivity does nothing.
     */
    private PopupManager popupManager;
    /**
     * Stays null until the popup rules call for an interstitial; the lifecycle methods forward
     * resume, pause and destroy to it only when it exists.
     */
    private InterstitialAd interstitialAd;
    private PrivacyDao privacyDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These ad flags are static and global, so they are set before any ad is requested;
        // logging is enabled only on devices AppUtil.isIdmobileDevice accepts.
        AdFactory.TEST_ADS = false;
        if (AppUtil.isIdmobileDevice(this)) {
            AdFactory.LOG = true;
        }

        // Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setWindowAnimations(0);

        // Enable language change
        AppUtil.setLocale(this, MeteoUtil.getLanguage(this));

        // The splash layout goes up first so something is on screen while consent and popup rules
        // load; later steps replace it with other content views.
        setupSplashscreen();
        // privacyDao must exist before either branch below, because both reach
        // showPrivacyScreenOrStartMainActivity, which reads it.
        privacyDao = new PrivacyDao(this);

        hasPaid = Config.FORCE_PAID != null ?
                Config.FORCE_PAID : new AdDao(this).getPaid();

        if (!hasPaid) {
            Runnable setupRunnable = new Runnable() {
                @Override
                public void run() {
                    setupPrivacyScreen();
                }
            };
            Runnable compliantRunnable = new Runnable() {
                @Override
                public void run() {
                    showPrivacyScreenOrStartMainActivity();
                }
            };
            // ConsentHelper receives two callbacks, one opening the privacy screen directly and
            // one running the normal privacy check; which of them runs is decided inside
            // ConsentHelper.
            ConsentHelper consentHelper = new ConsentHelper(this, setupRunnable, compliantRunnable);
            consentHelper.checkConsent();
        } else {
            showPrivacyScreenOrStartMainActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (interstitialAd != null) {
            interstitialAd.resume();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the fallback timer, so it cannot launch MeteoActivity while
        // this activity is in the background.
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        interstitialCanceled = true;
        if (interstitialAd != null) {
            interstitialAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (popupManager != null) {
            popupManager.abort();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * With privacy accepted, stored choices are completed and the flow moves on; otherwise the
     * privacy screen is shown.
     */
    private void showPrivacyScreenOrStartMainActivity() {
        if (privacyDao.getAcceptPrivacy()) {
            // Runs only while no identifier choice is stored, so answers given in the dialogs are
            // never overwritten by the opt-out flag.
            if (privacyDao.getUseIdentifiers() == null) {
                boolean optOut = privacyDao.getOptOut();
                // if optOut : useIdentifiers = false, useLocation = false
                // if !optOut : useIdentifiers = true, useLocation = true
                privacyDao.setUseIdentifiers(!optOut);
                privacyDao.setUseLocation(!optOut);
            }
            // hasPaid is tested here and again inside setupInterstitialOrStartMainActivity, so
            // paid users never reach the ad cascade.
            if (hasPaid) {
                startMeteoActivity();
            } else {
                setupInterstitialOrStartMainActivity();
            }
        } else {
            setupPrivacyScreen();
        }
    }

    /**
     * Phones are locked to portrait, while tablets keep free rotation.
     */
    private void setupSplashscreen() {
        // Lock screen orientation
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.splashscreen);
    }

    private void setupInterstitialOrStartMainActivity() {
        if (hasPaid) {
            startMeteoActivity();
        } else {
            AdDao adDao = new AdDao(getApplicationContext());
            // The cascade is the ordered list of ad networks for the start-interstitial placement;
            // only its first entry decides whether any ad is tried.
            List<AdNetwork> adCascade = adDao.getAdCascade(AdUtil.PLACEMENT_START_INTERSTITIAL);
            // For example, a null list, an empty list, or a list starting with null or NONE all
            // skip ads and launch MeteoActivity at once.
            if (adCascade == null || adCascade.size() == 0 || adCascade.get(0) == null || adCascade.get(0) == AdNetwork.NONE) {
                // no adchain available
                startMeteoActivity();
                return;
            }

            // only create once
            if (popupManager == null) {
                // fallback in case the interstitial never shows up
                waitTimer = new Timer();
                // The TimerTask runs on the Timer's own thread, so the activity launch is posted
                // to the UI thread with runOnUiThread.
                waitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        interstitialCanceled = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startMeteoActivity();
                            }
                        });
                    }
                }, 5000);

                String language = MeteoUtil.getLanguage(getApplicationContext());
                // The ad location comes from the current city held by AddressDao; it is final so
                // the AdListener created inside onSucceed can use it.
                final Location location = adDao.getLocationForAd(new AddressDao(getApplicationContext()).getCurrentCity());
                popupManager = new PopupManager(this, 0, language, false);
                // When load returns false, MeteoActivity is started directly instead of waiting
                // for the listener.
                if (!popupManager.load(false, new TaskListener() {
                    @Override
                    public void onSucceed(Object o) {
                        // Counts this launch and asks for the start popup matching that count; an
                        // interstitial is loaded only when a popup exists, its type is 1 and
                        // shouldPopupAtStart approves it, and every other case launches
                        // MeteoActivity.
                        int popupCount = popupManager.incrementPopupCount(1);
                        Popup startPopup = popupManager.getStartPopup(popupCount);
                        boolean ready = popupManager.shouldPopupAtStart(startPopup, popupCount);
                        if (startPopup == null || startPopup.getType() != 1 || !ready) {
                            startMeteoActivity();
                        } else {
                            // getInterstitialAndLoad returns the ad and begins loading it; every
                            // listener outcome except a successful load continues to
                            // MeteoActivity.
                            interstitialAd = AdUtil.getInterstitialAndLoad(SplashscreenActivity.this, location, new AdListener() {
                                @Override
                                public void onAdSkipped(Ad ad) {
                                    startMeteoActivity();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // After showing, the timer is cancelled so the fallback cannot
                                    // launch MeteoActivity over the ad; the activity then waits
                                    // for onAdEnded or onAdSkipped.
                                    popupManager.updateLastPopupTime(1);
                                    interstitialAd.show();
                                    if (!interstitialCanceled && waitTimer != null) {
                                        waitTimer.cancel();
                                    }
                                    setupCompliantScreen();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode, String errorMessage) {
                                    startMeteoActivity();
                                }

                                @Override
                                public void onAdEnded(Ad ad) {
                                    startMeteoActivity();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(Object o) {
                        startMeteoActivity();
                    }

                    @Override
                    public void onCancelled() {
                        startMeteoActivity();
                    }
                })) {
                    startMeteoActivity();
                }
            }
        }
    }

    private void setupCompliantScreen() {
        // An empty view clears the splash layout while the interstitial is shown.
        setContentView(new View(this));
    }

    /**
     * Reached from ConsentHelper's setup callback or when privacy has not been accepted; it
     * replaces the splash layout with the privacy layout.
     */
    private void setupPrivacyScreen() {
        // Lock screen orientation
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.privacy);
        final View rootView = findViewById(R.id.privacy_root);

        InputStream inputStream;
        try {
            // The icon is read from the assets; if it cannot be opened, the exception is swallowed
            // and the ImageView is left unchanged.
            inputStream = getAssets().open("icon_512.png");
            Bitmap icon = BitmapFactory.decodeStream(inputStream);
            ((ImageView) findViewById(R.id.privacy_icon)).setImageBitmap(icon);
            inputStream.close();
        } catch (IOException ignored) {
        }

        Button privacyButtonOk = rootView.findViewById(R.id.privacy_button_ok);
        privacyButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acceptance is saved before branching so later launches pass the privacy check;
                // dialogs are shown only for choices not yet true, location first, e.g. location
                // true with identifiers null goes straight to the device dialog.
                privacyDao.saveAcceptPrivacy(true);

                Boolean useLocation = privacyDao.getUseLocation();
                Boolean useIdentifiers = privacyDao.getUseIdentifiers();

                if (useLocation != null && useLocation) {
                    if (useIdentifiers != null && useIdentifiers) {
                        startMeteoActivity();
                    } else {
                        showPrivacyDeviceDialog();
                    }
                } else {
                    showPrivacyLocationDialog();
                }
            }
        });

        WebView privacyText = rootView.findViewById(R.id.privacy_text);
        privacyText.setBackgroundColor(Color.TRANSPARENT);
        privacyText.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                if (url.equals("app:privacy")) {
                    intent = new Intent(SplashscreenActivity.this, PrivacyActivity.class);
                } else if (url.equals("app:legal")) {
                    intent = AppUtil.getUrlIntent(getString(R.string.privacy_url));
                } else {
                    intent = AppUtil.getUrlIntent(url);
                }
                startActivity(intent);
                return true;
            }
        });
        // The dimension resource is in physical pixels, so it is divided by density before being
        // set as the font size: for example, 42 px at density 3.0 gives 14.
        float density = getResources().getDisplayMetrics().density;
        int dimenSize = getResources().getDimensionPixelSize(R.dimen.privacy_text);
        int fontSize  = Math.round(dimenSize / density);
        privacyText.getSettings().setDefaultFontSize(fontSize);
        // The HTML comes from a format string with the full app name inserted.
        privacyText.loadData(getString(R.string.privacy_html, getString(R.string.app_name_complete)), "text/html; charset=UTF-8", null);
    }

    private void showPrivacyLocationDialog() {
        // Either answer stores the location choice and then continues to the identifier dialog, so
        // both choices are recorded before MeteoActivity starts.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_DarkActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        String appName = getString(R.string.app_name);
        builder.setTitle(getString(R.string.privacy_location_title, appName));
        builder.setMessage(getString(R.string.privacy_location_text, appName));
        builder.setNegativeButton(R.string.privacy_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                privacyDao.setUseLocation(false);
                showPrivacyDeviceDialog();
            }
        });
        builder.setPositiveButton(R.string.privacy_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                privacyDao.setUseLocation(true);
                showPrivacyDeviceDialog();
            }
        });
        builder.show();
    }

    private void showPrivacyDeviceDialog() {
        // Both buttons store the identifier choice before launching MeteoActivity, which applies
        // that value to analytics.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_DarkActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        String appName = getString(R.string.app_name);
        builder.setTitle(getString(R.string.privacy_device_title, appName));
        builder.setMessage(getString(R.string.privacy_device_text, appName));
        builder.setNegativeButton(R.string.privacy_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                privacyDao.setUseIdentifiers(false);
                startMeteoActivity();
            }
        });
        builder.setPositiveButton(R.string.privacy_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                privacyDao.setUseIdentifiers(true);
                startMeteoActivity();
            }
        });
        builder.show();
    }

    /**
     * Can be reached from the timer, the ad listener, popup loading and the dialogs; cancelling
     * the timer first keeps the fallback from firing later, and finish() drops the splash from the
     * back stack.
     */
    private void startMeteoActivity() {
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        interstitialCanceled = true;
        Analytics.setAnalyticsCollectionEnabled(privacyDao.getUseIdentifiers());
        Intent meteoIntent = new Intent(SplashscreenActivity.this, MeteoActivity.class);
        startActivity(meteoIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave while consent or the ad flow is still pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
