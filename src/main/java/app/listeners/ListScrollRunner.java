/*
 * Scrolls the playlist to the player's current index. run reposts the work through runOnUiThread
 * to ScrollToPositionTask, so it may be called from any thread.
 */
package app.listeners;

import android.widget.ListView;

class ListScrollRunner implements Runnable {
    final ListView listView;
    final PanelPagerController owner;

    ListScrollRunner(PanelPagerController panel, ListView list) {
        owner = panel;
        listView = list;
    }

    public void run() {
        owner.activity.runOnUiThread(new ScrollToPositionTask(this));
    }
}
