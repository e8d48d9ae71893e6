/*
 * Marks a playlist position as selected in the activity's adapter and redraws page 0's list so the
 * selection shows.
 */
package app.listeners;

import android.view.View;
import android.widget.ListView;

import greh.log.Log;
import org.belvavan.soundfontmidiplayer.R;

class RefreshPlaylistRunnable implements Runnable {
    final int position;
    final PanelPagerController owner;

    public void run() {
        try {
            View view = owner.pageViews.get(owner.pageTitles[0]);
            if (view == null)
                return;
            ListView itemListView = (ListView) view.findViewById(R.id.lv_playlist);

            // The adapter is updated before invalidateViews, so the redraw reads the new index. A
            // missing list view throws, and the exception is logged.
            owner.activity.getPlaylistAdapter().setSelectedIndex(position);
            itemListView.invalidateViews();
        } catch (Exception exception) {
            Log.logException(exception);
        }
    }

    RefreshPlaylistRunnable(PanelPagerController panel, int position) {
        super();
        owner = panel;
        this.position = position;
    }
}
