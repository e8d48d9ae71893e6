/*
 * Shows the buffer size choices with the current value in the title, unless an export is running
 * or native low-latency audio is active.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class BufferSizeClickListener
        implements View.OnClickListener {

    final PanelPagerController owner;

    public void onClick(View view) {

        // The export guard runs first, so during an export its block applies before the
        // low-latency check is reached.
        if (owner.blockIfExporting())
            return;

        if (owner.blockIfNativeAudio("Not allowed when low latency is active."))
            return;

        AppHelper.showChoices(owner.activity, SoundFontPlayer.instance.settings.bufferSizeOptions, (new StringBuilder())
                        .append("Set buffer size\nCurrent Value: ").append(SoundFontPlayer.instance.settings.getBufferSize()).toString(),
                new BufferSizeDialogListener(this));
    }

    BufferSizeClickListener(PanelPagerController instance) {
        super();
        owner = instance;
    }
}
