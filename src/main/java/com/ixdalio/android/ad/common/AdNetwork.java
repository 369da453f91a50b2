/*
 * Names the networks a placement's cascade can list; AdUtil uses NONE when a placement lists none.
 */
package com.ixdalio.android.ad.common;

public enum AdNetwork {
	NONE, ADMOB, DFP
}
