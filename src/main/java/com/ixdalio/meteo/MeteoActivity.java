/*
 * Specializes the shared MainActivity for one country: a static block writes the host name,
 * country code and default language into Config when the class loads, and the overrides give the
 * base class an app name, a menu of entries for other apps plus one store link, and the extra ad
 * view configurations it asks for.
 */
package com.ixdalio.meteo;

import com.ixdalio.android.ad.common.AdViewConfiguration;
import com.ixdalio.android.menu.MenuListItem;
import com.ixdalio.meteocommon.Config;
import com.ixdalio.meteocommon.MainActivity;
import com.ixdalio.meteocommon.menu.AppItem;
import com.ixdalio.meteocommon.menu.UrlItem;
import com.ixdalio.meteocommon.util.AdUtil;

import java.util.ArrayList;
import java.util.List;

public class MeteoActivity extends MainActivity {

    static {
        // Config fields are static and shared, so they are set at class load, before any instance
        // of this activity or its base class can read them.
        Config.METEO_HOSTNAME = "meteo.example";
        Config.COUNTRY_ISO2 = "JP";
        Config.DEFAULT_LANGUAGE = "ja_JP";
    }

    @Override
    public String getAppNameComplete() {
        return getString(R.string.app_name_complete);
    }

    @Override
    public List<MenuListItem> getGoogleMenuItems() {
        // A new list is built on each call; each AppItem pairs an icon, a label and a package
        // name, while the final UrlItem carries a URL instead of a package.
        List<MenuListItem> items = new ArrayList<MenuListItem>();
        items.add(new AppItem(this, R.drawable.ic_app_horo,
                R.string.horoscope, "com.ixdalio.horoscope", 0));
        items.add(new AppItem(this, R.drawable.ic_app_ellehoroscope,
                R.string.ellehoroscope, "com.ixdalio.ellehoroscope", 0));
        items.add(new AppItem(this, R.drawable.ic_app_dailyhoroscope,
                R.string.dailyhoroscope, "com.ixdalio.horoscopepremium", 0));
        items.add(new AppItem(this, R.drawable.ic_app_meteo_usa,
                R.string.usa_meteo, "com.ixdalio.usameteo", 0));
        items.add(new AppItem(this, R.drawable.ic_app_meteo_au,
                R.string.australia_meteo, "com.ixdalio.australiameteo", 0));
        items.add(new AppItem(this, R.drawable.ic_app_meteo_ru,
                R.string.russia_meteo, "com.ixdalio.rumeteo", 0));
        items.add(new UrlItem(this, R.drawable.ic_app_ourapps, R.string.all_apps,
                "https://play.google.com/store/apps/developer?id=Example+Developer"));
        return items;
    }

    @Override
    public List<AdViewConfiguration> getAdmobExtraConfigurations() {
        // Three fixed ad units, each given two integer arguments whose meaning is defined by
        // AdViewConfiguration.
        List<AdViewConfiguration> list = new ArrayList<AdViewConfiguration>();
        list.add(new AdViewConfiguration("ca-app-pub-0000000000000000/0000000001",
                1280,
                560));
        list.add(new AdViewConfiguration("ca-app-pub-0000000000000000/0000000002",
                260,
                380));
        list.add(new AdViewConfiguration("ca-app-pub-0000000000000000/0000000003",
                600,
                836));
        return list;
    }

    @Override
    public List<AdViewConfiguration> getLeadboltExtraConfigurations() {
        // Unlike the fixed list above, these configurations are produced by AdUtil from the
        // application context.
        return AdUtil.getLeadboltConfigurations(getApplicationContext());
    }

}
