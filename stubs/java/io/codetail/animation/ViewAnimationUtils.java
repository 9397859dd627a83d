package io.codetail.animation;

import android.view.View;

/**
 * Small replacement for the CircularReveal library's entry point (not served by any registry these
 * machines reach): makes a SupportAnimator, which runs Android's own circular reveal. Only the
 * members the app calls.
 */
public final class ViewAnimationUtils {

	private ViewAnimationUtils() {
	}

	public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
		return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
	}
}
