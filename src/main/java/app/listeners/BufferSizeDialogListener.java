/*
 * Applies a picked buffer size by passing the clicked position straight to the player's
 * setBufferSize, with no lookup done here.
 */
package app.listeners;

import android.content.DialogInterface;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class BufferSizeDialogListener
        implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        SoundFontPlayer.instance.setBufferSize(which);
    }

    BufferSizeDialogListener(BufferSizeClickListener bufferSizeClickListener) {
    }
}
