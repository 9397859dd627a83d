package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for the CircularReveal library's animator (not served by any registry these
 * machines reach), written from the app's calls: a circular reveal of a view from one radius to
 * another, run by Android's own android.view.ViewAnimationUtils.createCircularReveal, with the
 * listener callbacks passed on. Only the members the app calls.
 */
public class SupportAnimator {

	/** Told when the reveal starts, ends, is cancelled or repeats. */
	public interface AnimatorListener {
		void onAnimationStart();

		void onAnimationEnd();

		void onAnimationCancel();

		void onAnimationRepeat();
	}

	private final View target;
	private final int centerX;
	private final int centerY;
	private final float startRadius;
	private final float endRadius;
	private Interpolator interpolator;
	private long duration = -1;
	private final List<AnimatorListener> listeners = new ArrayList<AnimatorListener>();

	SupportAnimator(View target, int centerX, int centerY, float startRadius, float endRadius) {
		this.target = target;
		this.centerX = centerX;
		this.centerY = centerY;
		this.startRadius = startRadius;
		this.endRadius = endRadius;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void addListener(AnimatorListener listener) {
		listeners.add(listener);
	}

	/**
	 * A new animator that runs the other way (end radius to start radius), with the same
	 * interpolator and duration and no listeners.
	 */
	public SupportAnimator reverse() {
		SupportAnimator reversed = new SupportAnimator(target, centerX, centerY, endRadius, startRadius);
		reversed.interpolator = interpolator;
		reversed.duration = duration;
		return reversed;
	}

	public void start() {
		Animator animator = android.view.ViewAnimationUtils.createCircularReveal(target, centerX, centerY, startRadius, endRadius);
		if (interpolator != null) {
			animator.setInterpolator(interpolator);
		}
		if (duration >= 0) {
			animator.setDuration(duration);
		}
		final List<AnimatorListener> toTell = new ArrayList<AnimatorListener>(listeners);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				for (AnimatorListener l : toTell) {
					l.onAnimationStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				for (AnimatorListener l : toTell) {
					l.onAnimationEnd();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				for (AnimatorListener l : toTell) {
					l.onAnimationCancel();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				for (AnimatorListener l : toTell) {
					l.onAnimationRepeat();
				}
			}
		});
		animator.start();
	}
}
