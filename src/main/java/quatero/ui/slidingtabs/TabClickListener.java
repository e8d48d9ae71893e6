/*
 * Finds the tapped title by comparing the view against each child of the strip, then shows the
 * page at that index in the layout's ViewPager.
 */
package quatero.ui.slidingtabs;

import android.view.View;

class TabClickListener implements View.OnClickListener	{
	final SlidingTabLayout layout;
	TabClickListener(SlidingTabLayout layout, AccessMarker marker) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
			if (v == layout.tabStrip.getChildAt(i)) {
				// viewPager is set before any title gets this listener, since titles are only
				// built when a pager is bound.
				layout.viewPager.setCurrentItem(i);
				return;
			}
		}
	}
}
