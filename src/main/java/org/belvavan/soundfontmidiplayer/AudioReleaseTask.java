package org.belvavan.soundfontmidiplayer;

class AudioReleaseTask implements Runnable {
    final MainActivity activity;

    AudioReleaseTask(MainActivity activity1) {
        this.activity = activity1;
    }

    /**
     * Only refreshes the main view holder, so run it on the UI thread.
     */
    @Override
    public void run() {
        activity.viewHolder.refreshPlaylistView();
    }
}
