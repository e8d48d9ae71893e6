/*
 * Posted to the UI thread by AudioTrackSwitchCallback; sets the instrument label to the owner's
 * soundfontPath through the owner's activity.
 */
package org.belvavan.soundfontmidiplayer;

class AudioTrackUiUpdateTask implements Runnable {
    final AudioTrackSwitchCallback owner;

    AudioTrackUiUpdateTask(AudioTrackSwitchCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.viewHolder.setInstrumentLabel(owner.soundfontPath);
    }
}
