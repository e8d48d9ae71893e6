package org.belvavan.soundfontmidiplayer;

import app.listeners.PanelPagerController;

/**
 * Shows or hides the play button; skipped while viewHolder is null.
 */
class PlayerFlagTask implements Runnable {

    final MainActivity activity;
    final boolean enabled;

    PlayerFlagTask(MainActivity a, boolean state) {
        this.activity = a;
        this.enabled = state;
    }

    @Override
    public void run() {
        final PanelPagerController pager = activity.viewHolder;
        if ( pager != null ) {
            pager.setPlayButtonVisible(enabled);
        }
    }
}
