package com.JalsaNo.branding;

import android.graphics.Color;

/**
 * Color helpers for the organization branding.
 */
public class ColorUtils {

	/**
	 * Returns the color with its red, green and blue parts lowered by percent (0-100); alpha is
	 * kept.
	 */
	public static int darken(int color, int percent) {
		float factor = (100 - Math.max(0, Math.min(100, percent))) / 100f;
		return Color.argb(Color.alpha(color),
				Math.round(Color.red(color) * factor),
				Math.round(Color.green(color) * factor),
				Math.round(Color.blue(color) * factor));
	}
}
