/*
 * Keeps a URL and, on a tap, starts an ACTION_VIEW intent for it from the item's context, so
 * whichever app handles that URI opens it.
 */
package com.ixdalio.meteocommon.menu;

import android.content.Context;

import com.ixdalio.android.menu.MenuListItem;
import com.ixdalio.android.util.AppUtil;

/**
 * A menu entry whose tap opens a URL.
 */
public class UrlItem extends MenuListItem {

    private String url;

    public UrlItem(Context context, int icon, int label, String url) {
        super(context, icon, label);
        this.url = url;
    }

    @Override
    public void onClick() {
        context.startActivity(AppUtil.getUrlIntent(url));
    }

}
