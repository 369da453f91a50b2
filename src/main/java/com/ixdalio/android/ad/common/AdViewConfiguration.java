/*
 * Immutable value holding one banner size; MainActivity picks from a list of these by whether
 * width and height fit the screen, and then by area.
 */
package com.ixdalio.android.ad.common;

/**
 * An ad view's ad unit id and its size in dp.
 */
public class AdViewConfiguration {

	private String adUnitId;
	private int width;
	private int height;

	public AdViewConfiguration(String adUnitId, int width, int height) {
		this.adUnitId = adUnitId;
		this.width = width;
		this.height = height;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
