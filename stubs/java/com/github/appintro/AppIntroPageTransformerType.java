package com.github.appintro;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Small replacement for the AppIntro library (not served by any registry these machines reach):
 * the page animation an intro uses while its slides are swiped. Only the kind the app uses.
 */
public abstract class AppIntroPageTransformerType {

	abstract ViewPager.PageTransformer createTransformer();

	/**
	 * Parallax: while a page slides, its contents move at different speeds (the later a view
	 * comes in the page, the faster it moves).
	 */
	public static class Parallax extends AppIntroPageTransformerType {

		public Parallax() {
		}

		@Override
		ViewPager.PageTransformer createTransformer() {
			return new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					View content = page;
					if (page instanceof ViewGroup && ((ViewGroup) page).getChildCount() == 1
							&& ((ViewGroup) page).getChildAt(0) instanceof ViewGroup) {
						content = ((ViewGroup) page).getChildAt(0);
					}
					if (!(content instanceof ViewGroup)) {
						return;
					}
					ViewGroup group = (ViewGroup) content;
					boolean onScreen = position > -1 && position < 1;
					for (int i = 0; i < group.getChildCount(); i++) {
						float factor = 0.5f * (i + 1) / group.getChildCount();
						group.getChildAt(i).setTranslationX(onScreen ? position * page.getWidth() * factor : 0);
					}
				}
			};
		}
	}
}
