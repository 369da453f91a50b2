/*
 * Immutable rule that PopupManager builds from the settings file, and asks whether a given launch
 * count is due.
 */
package com.ixdalio.android.popup;

/**
 * A popup of the popup settings: its type, the launch count that it starts at, every how many
 * launches it repeats, and the least seconds between two popups of its type.
 */
public class Popup {

	private int type;
	private int start;
	private int every;
	private int minSeconds;

	public Popup(int type, int start, int every, int minSeconds) {
		this.type = type;
		this.start = start;
		this.every = every;
		this.minSeconds = minSeconds;
	}

	public int getType() {
		return type;
	}

	public int getMinSeconds() {
		return minSeconds;
	}

	public boolean isDue(int count) {
		// Due at start and then at every every-th count after it: start 3 with every 5 gives 3, 8,
		// 13. An every of zero makes the modulo throw.
		return count >= start && (count - start) % every == 0;
	}

}
