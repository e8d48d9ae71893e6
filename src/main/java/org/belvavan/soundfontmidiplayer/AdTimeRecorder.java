/*
 * When run, stores the current time in milliseconds as the LAST_FS_AD_TIME preference; the
 * constructor ignores its activity.
 */
package org.belvavan.soundfontmidiplayer;

class AdTimeRecorder implements Runnable {

    AdTimeRecorder(MainActivity activity){}

    @Override
    public void run() {
        SoundFontPlayer.instance.settings.putPref("LAST_FS_AD_TIME", System.currentTimeMillis());
    }
}
