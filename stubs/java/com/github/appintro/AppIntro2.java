package com.github.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for the AppIntro library's intro screen (not served by any registry these
 * machines reach), written from the app's calls. The slides added with addSlide are shown in a
 * ViewPager, with a Skip button and a Next button that turns into Done on the last slide. Skip
 * calls onSkipPressed and Done calls onDonePressed with the slide shown. Only the members the app
 * calls.
 */
public abstract class AppIntro2 extends AppCompatActivity {

	private final List<Fragment> slides = new ArrayList<Fragment>();
	private ViewPager pager;
	private SlidesAdapter adapter;
	private Button skipButton;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		skipButton = new Button(this);
		skipButton.setText("Skip");
		nextButton = new Button(this);
		View space = new View(this);
		bar.addView(skipButton);
		bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
		bar.addView(nextButton);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);

		adapter = new SlidesAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateButtons();
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSkipPressed(currentSlide());
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLastSlide()) {
					onDonePressed(currentSlide());
				} else {
					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
				}
			}
		});
		updateButtons();
	}

	/**
	 * Adds a slide after the ones already added.
	 */
	public void addSlide(Fragment fragment) {
		slides.add(fragment);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			updateButtons();
		}
	}

	public void setTransformer(AppIntroPageTransformerType transformer) {
		pager.setPageTransformer(true, transformer.createTransformer());
	}

	/**
	 * Called when Done is pressed on the last slide.
	 */
	protected void onDonePressed(Fragment currentFragment) {
	}

	/**
	 * Called when Skip is pressed.
	 */
	protected void onSkipPressed(Fragment currentFragment) {
	}

	private Fragment currentSlide() {
		int i = pager.getCurrentItem();
		return i >= 0 && i < slides.size() ? slides.get(i) : null;
	}

	private boolean isLastSlide() {
		return pager.getCurrentItem() >= slides.size() - 1;
	}

	private void updateButtons() {
		nextButton.setText(isLastSlide() ? "Done" : "Next");
	}

	private class SlidesAdapter extends FragmentPagerAdapter {

		SlidesAdapter() {
			super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public Fragment getItem(int position) {
			return slides.get(position);
		}

		@Override
		public int getCount() {
			return slides.size();
		}
	}
}
