/*
 * When run, refreshes the playlist view through the held activity's viewHolder; it has no other
 * state.
 */
package org.belvavan.soundfontmidiplayer;

class AudioReleaseTask implements Runnable {
    final MainActivity activity;

    AudioReleaseTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.viewHolder.refreshPlaylistView();
    }
}
