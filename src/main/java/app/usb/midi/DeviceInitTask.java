/*
 * Runnable that creates the manager's UsbMidiListener on first run, bound to SoundFontPlayer's
 * context and handler, then calls o() on it. An existing listener is reused, and any exception is
 * logged.
 */
package app.usb.midi;

import greh.log.Log;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class DeviceInitTask implements Runnable {

    final UsbMidiManager manager;

    DeviceInitTask(UsbMidiManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            if (manager.midiHandler == null) {
                manager.midiHandler = new UsbMidiListener(SoundFontPlayer.instance.context,
                        SoundFontPlayer.instance.getHandler());
            }
            manager.midiHandler.o();
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }
}
