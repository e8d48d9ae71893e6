/*
 * Runs when low latency mode fails to start. It shows a message on the restoring activity and
 * calls switchToAudioTrack with -1 and null arguments.
 */
package org.belvavan.soundfontmidiplayer;

import quatero.AppHelper;

class LowLatencyFallback
        implements Runnable
{

    final LowLatencyRestore owner;

    LowLatencyFallback(LowLatencyRestore owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        AppHelper.showMessageIf("Failed to start low latency mode.", owner.activity, true, false);
        owner.activity.switchToAudioTrack(owner.activity, -1, null, null);
    }
}
