/*
 * Redraws the playlist rows on page 0 so they reflect changed data.
 */
package app.listeners;

import android.view.View;
import android.widget.ListView;

import greh.log.Log;
import org.belvavan.soundfontmidiplayer.R;

class InvalidatePlaylistRunnable implements Runnable {
    final PanelPagerController owner;

    public void run() {
        try {
            // Skips quietly while the panel has no pages. A missing page 0 view instead throws,
            // and the exception is logged.
            if (owner.pageViews == null || owner.pageTitles == null)
                return;
            ListView itemListView = (ListView) owner.pageViews.get(owner.pageTitles[0]).findViewById(R.id.lv_playlist);
            itemListView.invalidateViews();
        } catch (Exception exception) {
            Log.logException(exception);
        }
    }

    InvalidatePlaylistRunnable(PanelPagerController panel) {
        super();
        owner = panel;
    }
}
