/*
 * Keeps the tab strip in step with the ViewPager. While pages are dragged, it moves the strip's
 * indicator and scrolls the layout by the fraction of the current title's width. When a page is
 * selected while the pager is idle, it snaps both to that page at offset zero.
 */
package quatero.ui.slidingtabs;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	/**
	 * Last scroll state reported by the pager; onPageSelected reads it so selections made during a
	 * drag or settle are left to onPageScrolled.
	 */
	private int scrollState;
	final SlidingTabLayout layout;
	PageChangeListener(SlidingTabLayout layout, AccessMarker marker)	{
		this.layout = layout;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		int tabStripChildCount = layout.tabStrip.getChildCount();
		// Pages with no matching tab are ignored, as is every page when the strip is empty.
		if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
			return;
		}
		layout.tabStrip.setScrollPosition(position, positionOffset);
		View selectedTitle = layout.tabStrip.getChildAt(position);
		// E.g. an offset of 0.5 over a 200 px wide title adds 100 px to the scroll target.
		int extraOffset = ((selectedTitle != null) ? ((int) (positionOffset * selectedTitle.getWidth())) : (0));
		layout.scrollToTab(position, extraOffset);
	}

	@Override
	public void onPageSelected(int position) {
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			layout.tabStrip.setScrollPosition(position, 0f);
			layout.scrollToTab(position, 0);
		}
	}

}
