/*
 * Plays a one-second test note by sending a note-on message to the player, sleeping, then sending
 * the matching note-off.
 */
package app.listeners;

import app.usb.midi.UsbMidiListener;
import greh.log.Log;
import greh.timing.Stopwatch;
import org.belvavan.soundfontmidiplayer.FluidSynthUser;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class NoteOffDelayRunnable implements Runnable {

    NoteOffDelayRunnable(InstrumentItemClickListener instrumentItemClickListener) {

    }

    @Override
    public void run() {
        try {
            // note on, channel 0, middle C, full velocity; note off one second later
            SoundFontPlayer.instance.dispatchUiMessage(UsbMidiListener.obtainMessage(FluidSynthUser.NOTE_ON, 0, 60, 127));
            // The one-second sleep blocks only this thread; the instrument list starts it on a new
            // Thread, so the UI thread is not held up.
            Stopwatch.sleep(1000L);
            SoundFontPlayer.instance.dispatchUiMessage(UsbMidiListener.obtainMessage(FluidSynthUser.NOTE_OFF, 0, 60, 127));
        } catch (Exception e) {
            // Failures are logged here rather than thrown, since nothing on this worker thread
            // would catch them.
            Log.logException(e);
        }
    }
}
