/*
 * checkConsent reads the stored choices afresh on every call and runs exactly one of the two
 * callbacks on the calling thread. Every case except the one the class comment names goes to
 * compliantRunnable, including privacy that was never accepted.
 */
package com.ixdalio.android.util;

import android.app.Activity;

/**
 * Decides whether the privacy choices must be asked again: the privacy was accepted, but no
 * identifier choice is stored.
 */
public class ConsentHelper {

	private Activity activity;
	private Runnable setupRunnable;
	private Runnable compliantRunnable;

	public ConsentHelper(Activity activity, Runnable setupRunnable, Runnable compliantRunnable) {
		this.activity = activity;
		this.setupRunnable = setupRunnable;
		this.compliantRunnable = compliantRunnable;
	}

	public void checkConsent() {
		PrivacyDao privacyDao = new PrivacyDao(activity);

		if (privacyDao.getAcceptPrivacy() && privacyDao.getUseIdentifiers() == null) {
			setupRunnable.run();
		} else {
			compliantRunnable.run();
		}
	}

}
