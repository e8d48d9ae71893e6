/*
 * Shows the AudioTrack start-failure message through AppHelper.showMessageIf against the second
 * constructor argument; the first argument is unused.
 */
package org.belvavan.soundfontmidiplayer;

import quatero.AppHelper;

class AudioTrackFailureNotice implements Runnable {

    final MainActivity activity;

    AudioTrackFailureNotice(MainActivity outerActivity, MainActivity thisActivity){
        this.activity = thisActivity;

    }


    @Override
    public void run() {
        AppHelper.showMessageIf("Failed to start AudioTrack mode.", activity, true, false);
    }
}
