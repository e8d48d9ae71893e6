/*
 * Smoothly scrolls page 0's playlist to the given position, returning early when that page has no
 * view.
 */
package app.listeners;

import android.view.View;
import android.widget.ListView;

import org.belvavan.soundfontmidiplayer.R;

class ScrollPlaylistRunnable implements Runnable {
    final int index;
    final PanelPagerController owner;

    public void run() {
        View view = owner.pageViews.get(owner.pageTitles[0]);
        if (view == null)
            return;
        // Nothing is caught here, so a missing list view throws to whoever runs this.
        ListView itemListView = (ListView) view.findViewById(R.id.lv_playlist);
        itemListView.smoothScrollToPosition(index);
    }

    ScrollPlaylistRunnable(PanelPagerController panel, int position) {
        super();
        owner = panel;
        index = position;
    }
}
