/*
 * Model for a row with an icon, an optional second icon, a title and optional secondary text,
 * which picks the two-line layout.
 */
package com.classic.Pool.Settings;

public class IconRow extends GenericRow {
	public String text = null;
	public String text02 = null;
	/**
	 * -1 leaves the icon unset.
	 */
	public int iconID;
	public int iconID2;

	public IconRow(int iconID, String text) {
		this.iconID = iconID;
		this.text = text;
	}

	public IconRow(int iconID, int iconID2, String text) {
		this.iconID = iconID;
		this.iconID2 = iconID2;
		this.text = text;
	}

	public IconRow(int iconID, String text, String text02) {
		this.iconID = iconID;
		this.text = text;
		this.text02 = text02;
	}

	public IconRow(int iconID, int iconID2, String text, String text02) {
		this.iconID = iconID;
		this.iconID2 = iconID2;
		this.text = text;
		this.text02 = text02;
	}
}
