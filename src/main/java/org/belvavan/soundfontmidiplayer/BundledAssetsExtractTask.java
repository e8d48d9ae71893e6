/*
 * Copies bundled assets to storage, then runs the next step. The "sound" assets go to the base
 * directory only when soundCopied is false. The "midi" assets go to the soundfont directory only
 * before Android 10 and while the activity reports storage ready. next runs last, so startup steps
 * can be chained through it.
 */
package org.belvavan.soundfontmidiplayer;

import quatero.AppHelper;

class BundledAssetsExtractTask
        implements Runnable
{
    final MainActivity activity;
    final boolean soundCopied;
    final Runnable next;

    BundledAssetsExtractTask(MainActivity activity, boolean soundCopied, Runnable next)
    {
        this.activity = activity;
        this.soundCopied = soundCopied;
        this.next = next;
    }

    public void run()
    {
        if (!soundCopied) AppHelper.extractAssets(activity, "sound", SoundFontPlayer.instance.settings.getBaseDir());


        if (!AppHelper.isAndroid10OrLater && activity.storageReady)
        {
            AppHelper.extractAssets(activity, "midi", SoundFontPlayer.instance.settings.getSoundfontDir());
        }

        next.run();
    }
}
