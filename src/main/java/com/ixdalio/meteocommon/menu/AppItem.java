/*
 * Turns a package name into a market details URI and lets UrlItem open it, so a tap leads to that
 * package's store page.
 */
package com.ixdalio.meteocommon.menu;

import android.content.Context;

/**
 * A menu entry whose tap opens the store page of an app.
 */
public class AppItem extends UrlItem {

    public AppItem(Context context, int icon, int label, String packageName, int flags) {
        super(context, icon, label, "market://details?id=" + packageName);
    }

}
