/*
 * When run, refreshes the playlist view through the activity's viewHolder; it keeps only the
 * activity.
 */
package org.belvavan.soundfontmidiplayer;

class AudioReleaseRetryTask implements Runnable {

    final MainActivity activity;

    AudioReleaseRetryTask(MainActivity activity){
        this.activity = activity;

    }

    @Override
    public void run() {
        activity.viewHolder.refreshPlaylistView();
    }
}
