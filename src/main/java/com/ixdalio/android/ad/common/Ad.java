/*
 * Subclasses supply the network-specific load, show and lifecycle calls, while this base keeps the
 * context and the listener that setListener stores for them to notify about loads and endings.
 */
package com.ixdalio.android.ad.common;

import android.content.Context;

/**
 * The base of every ad: it loads, shows and tells its listener what happened.
 */
public abstract class Ad {

	protected Context context;
	protected AdListener listener;

	public Ad(Context context) {
		this.context = context;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public abstract void load();

	public abstract void show();

	public abstract void pause();

	public abstract void resume();

	public abstract void destroy();

	public abstract AdNetwork getAdNetwork();

}
