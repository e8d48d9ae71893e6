/*
 * Turns key-up and key-down events into NOTE_OFF and NOTE_ON messages that carry the event's
 * channel, key and value. It dispatches them through the shared player. Nothing is sent while no
 * player instance exists, and every exception is logged so that neither callback throws back to
 * its caller.
 */
package org.belvavan.soundfontmidiplayer;

import app.usb.midi.ChannelEvent;
import app.usb.midi.UsbMidiListener;
import greh.log.Log;

class NoteEventForwarder implements KeyEventListener {
	final SoundFontPlayer controller;

	NoteEventForwarder(SoundFontPlayer controller) {
		this.controller = controller;
	}


    @Override
    public void onKeyUp(ChannelEvent event) {
		try {
			// The UI gets a raw status message (0x80 off, 0x90 on); the synth's handler records it.
			if (SoundFontPlayer.instance != null) {
				SoundFontPlayer.instance
						.dispatchUiMessage(UsbMidiListener.obtainMessage(
								FluidSynthUser.NOTE_OFF, event.channel, event.key, event.value));
			}

		} catch (Exception e) {
			Log.logException(e);
		}
    }

    @Override
    public void onKeyDown(ChannelEvent event) {
        try {
            if (SoundFontPlayer.instance != null) {
                SoundFontPlayer.instance.dispatchUiMessage(UsbMidiListener
                        .obtainMessage(FluidSynthUser.NOTE_ON, event.channel, event.key, event.value));
            }
        } catch (Exception e) {
            Log.logException(e);
        }

	}
}
