/*
 * Posted to the UI thread by LowLatencyStartCallback; sets the instrument label to the owner's
 * soundfontPath through the owner's activity.
 */
package org.belvavan.soundfontmidiplayer;

class LowLatencyUiUpdateTask implements Runnable {
    final LowLatencyStartCallback owner;

    LowLatencyUiUpdateTask(LowLatencyStartCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.viewHolder.setInstrumentLabel(owner.soundfontPath);
    }
}
