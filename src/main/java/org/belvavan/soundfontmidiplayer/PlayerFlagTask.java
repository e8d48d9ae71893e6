/*
 * Sets the play button's visibility on the activity's panel pager, and does nothing when the
 * activity has no pager yet.
 */
package org.belvavan.soundfontmidiplayer;

import app.listeners.PanelPagerController;

class PlayerFlagTask implements Runnable {

    final MainActivity activity;
    final boolean visible;

    PlayerFlagTask(MainActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        final PanelPagerController pager = activity.viewHolder;
        if ( pager != null ) {
            pager.setPlayButtonVisible(visible);
        }
    }
}
