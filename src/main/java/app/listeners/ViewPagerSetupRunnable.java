/*
 * Wires the main view pager once the fragment's view exists: it takes the activity's view holder,
 * sets the page adapter, links the sliding tabs and registers the view holder for page changes.
 */
package app.listeners;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import quatero.ui.slidingtabs.SlidingTabLayout;

import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.R;

class ViewPagerSetupRunnable implements Runnable {
    final MainPagerFragment host;
    final View root;

    ViewPagerSetupRunnable(MainPagerFragment fragment, View view) {
        host = fragment;
        root = view;
    }

    @Override
    public void run() {
        MainActivity act = (MainActivity) host.getLifecycleActivity();
        // The view holder must be set before the last line, which registers it as the page-change
        // listener.
        host.viewHolder = act.viewHolder;
        host.viewPager = (ViewPager) root.findViewById(R.id.main_viewpager);
        host.viewPager.setAdapter(new PanelPagerAdapter(host));
        host.slidingTabs = (SlidingTabLayout) root.findViewById(R.id.main_sliding_tabs);
        // The tabs are linked after the adapter is set so they can read the pages.
        host.slidingTabs.setViewPager(host.viewPager);
        // Keeps up to three pages on each side of the current one alive, so swiping nearby panels
        // does not rebuild them.
        host.viewPager.setOffscreenPageLimit(3);
        host.viewPager.addOnPageChangeListener(host.viewHolder);
    }
}
