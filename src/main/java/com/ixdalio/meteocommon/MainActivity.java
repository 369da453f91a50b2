/*
 * onCreate builds the screen: the subclass supplies the title, the menu items and the AdMob banner
 * sizes, and this base lays them out. A tap on a row calls that item's onClick. The banner is
 * added only when the user has not paid and some configured size fits the screen. Its request
 * carries the stored city's location unless the user's location choice, or failing that the
 * opt-out, rules it out.
 */
package com.ixdalio.meteocommon;

import android.app.Activity;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixdalio.android.ad.common.AdViewConfiguration;
import com.ixdalio.android.ad.google.Google;
import com.ixdalio.android.menu.MenuListItem;
import com.ixdalio.android.util.PrivacyDao;
import com.ixdalio.meteocommon.dao.AdDao;
import com.ixdalio.meteocommon.dao.AddressDao;

import java.util.List;

/**
 * The main screen of each app: its complete name as the title, its menu of apps and, for an
 * unpaid user, an AdMob banner.
 */
public abstract class MainActivity extends Activity {

    public abstract String getAppNameComplete();

    public abstract List<MenuListItem> getGoogleMenuItems();

    public abstract List<AdViewConfiguration> getAdmobExtraConfigurations();

    public abstract List<AdViewConfiguration> getLeadboltExtraConfigurations();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setTitle(getAppNameComplete());

        final List<MenuListItem> items = getGoogleMenuItems();
        ListView menu = findViewById(R.id.main_menu);
        // The default row view takes its text from each item's toString; the override adds the
        // item's icon on the left.
        menu.setAdapter(new ArrayAdapter<MenuListItem>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The icon is set on every call, because a recycled convertView would otherwise
                // keep the previous item's icon.
                view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), 0, 0, 0);
                return view;
            }
        });
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The final items list is the same one the adapter shows, so position indexes it
                // directly.
                items.get(position).onClick();
            }
        });

        AdDao adDao = new AdDao(this);
        // A non-null Config.FORCE_PAID decides alone and Billing is not asked; otherwise any
        // ad-free product bought counts as paid.
        boolean hasPaid = Config.FORCE_PAID != null ? Config.FORCE_PAID : adDao.getPaid();
        AdViewConfiguration configuration = getFittingConfiguration(getAdmobExtraConfigurations());
        // A null configuration means no size fits this screen, and then no ad view is created.
        if (!hasPaid && configuration != null) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(configuration.getAdUnitId());
            adView.setAdSize(new AdSize(configuration.getWidth(), configuration.getHeight()));
            ((ViewGroup) findViewById(R.id.main_ad)).addView(adView);

            PrivacyDao privacyDao = new PrivacyDao(this);
            Boolean useLocation = privacyDao.getUseLocation();
            // With no stored location choice, location is used unless the user opted out: an
            // opt-out of false gives useLocation true.
            if (useLocation == null) {
                useLocation = !privacyDao.getOptOut();
            }
            // getLocationForAd returns null when no city or no coordinates are stored, and the
            // request then goes out without a location.
            Location location = adDao.getLocationForAd(new AddressDao(this).getCurrentCity());
            adView.loadAd(Google.getAdRequest(location, !useLocation));
        }
    }

    /**
     * The largest configuration, by area, that fits the screen in dp, or null when none does.
     */
    private AdViewConfiguration getFittingConfiguration(List<AdViewConfiguration> configurations) {
        Configuration screen = getResources().getConfiguration();
        AdViewConfiguration fitting = null;
        for (AdViewConfiguration configuration : configurations) {
            // On a 411x731 dp screen, 728x90 is too wide and 320x50 is kept. On 800x1280 both fit
            // and 728x90 wins, with an area of 65520 against 16000. The strict > keeps the earlier
            // of two equal areas.
            if (configuration.getWidth() <= screen.screenWidthDp && configuration.getHeight() <= screen.screenHeightDp
                    && (fitting == null || configuration.getWidth() * configuration.getHeight() > fitting.getWidth() * fitting.getHeight())) {
                fitting = configuration;
            }
        }
        return fitting;
    }

}
