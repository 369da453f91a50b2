/*
 * Subclasses decide what a tap does; MainActivity's ArrayAdapter takes each row's text from
 * toString and its icon from getIcon.
 */
package com.ixdalio.android.menu;

import android.content.Context;

/**
 * A menu entry: its icon, its label and what a tap does.
 */
public abstract class MenuListItem {

	protected Context context;
	private int icon;
	private int label;

	public MenuListItem(Context context, int icon, int label) {
		this.context = context;
		this.icon = icon;
		this.label = label;
	}

	public int getIcon() {
		return icon;
	}

	public abstract void onClick();

	@Override
	public String toString() {
		return context.getString(label);
	}

}
