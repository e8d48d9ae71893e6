/*
 * Horizontally scrolling row of tab titles bound to a ViewPager. setViewPager rebuilds one bold,
 * centred, all-caps TextView per adapter page inside a SlidingTabStrip. It wires a shared
 * TabClickListener for taps and a PageChangeListener for page movement, and both read tabStrip and
 * viewPager through package access. scrollToTab places the chosen title near the left edge, and
 * onAttachedToWindow scrolls to the pager's current item.
 */
package quatero.ui.slidingtabs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends HorizontalScrollView {

	public static final int DEFAULT_TAB = 0;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already set
	 * here; the constructor adds this strip as the only child.
	 */
	final SlidingTabStrip tabStrip = new SlidingTabStrip(getContext());
	private int scrollOffset;
	ViewPager viewPager;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);
		// 24 dp in pixels: the gap scrollToTab leaves to the left of the selected title, so the
		// title does not sit flush against the edge.
		scrollOffset = (int) (getResources().getDisplayMetrics().density * 24);
		// Add the tab strip across the full width
		addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	final void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}
		final View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// E.g. a title at left 300 px with offset 40 and a gap of 48 px (density 2) scrolls to
			// 292; tab 0 at offset 0 scrolls to its own left edge with no gap.
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child or are mid-scroll, make sure we obey the offset
				targetScrollX -= scrollOffset;
			}
			scrollTo(targetScrollX, 0);
		}
	}

	public void setViewPager(ViewPager viewPager) {
		// Old titles are dropped first, so calling again with another pager, or with null, leaves
		// no stale tabs.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			// This replaces any listener previously set on the pager this way.
			viewPager.setOnPageChangeListener(new PageChangeListener(this, null));
			final PagerAdapter adapter = this.viewPager.getAdapter();
			final TabClickListener tabClickListener = new TabClickListener(this, null);
			// The pager must already have an adapter; its page count decides how many titles are
			// built.
			for (int i = 0; i < adapter.getCount(); i++) {
				Context context = getContext();
				TextView tabView = new TextView(context);

				// Centers the title both ways.
				tabView.setGravity(Gravity.CENTER);
				tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tabView.setTypeface(Typeface.DEFAULT_BOLD);

				// Use the Theme's selectableItemBackground to ensure
				// that the View has a pressed state
				TypedValue outValue = new TypedValue();
				getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
						outValue, true);
				tabView.setBackgroundResource(outValue.resourceId);

				tabView.setAllCaps(true);

				// 16 dp of padding on every side of each title, converted to pixels.
				final int padding = (int) (getResources().getDisplayMetrics().density * 16);
				tabView.setPadding(padding, padding, padding, padding);

				TextView textView = TextView.class.isInstance(tabView) ? tabView : null;

				// Now set the text
				if (textView != null) {
					textView.setText(adapter.getPageTitle(i));
				}


				tabView.setOnClickListener(tabClickListener);

				if (textView != null) {
					textView.setTextColor(0xFF00AA00);
				}

				tabStrip.addView(tabView);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Before a pager is bound there is no current item to scroll to.
		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}


}
