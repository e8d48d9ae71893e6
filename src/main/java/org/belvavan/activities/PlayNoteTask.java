/*
 * Plays a one-second preview of key 60 (C4) at full velocity on channel 0. It dispatches a NOTE_ON
 * message through SoundFontPlayer, sleeps, then dispatches the matching NOTE_OFF.
 * InstrumentClickListener runs it on a separate thread, and any exception is logged rather than
 * thrown.
 */
package org.belvavan.activities;

import app.usb.midi.UsbMidiListener;

import greh.log.Log;
import greh.timing.Stopwatch;

import org.belvavan.soundfontmidiplayer.FluidSynthUser;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class PlayNoteTask implements Runnable {

	PlayNoteTask(final InstrumentClickListener listener) {
	}

	@Override
	public void run() {
		try {
			final int C4 = 60;
			final int velocity = 127;
			int channel = 0;
			int key = C4;
			SoundFontPlayer.instance.dispatchUiMessage(UsbMidiListener.obtainMessage(
				FluidSynthUser.NOTE_ON, channel, key, velocity));
			Stopwatch.sleep(1000L);
			SoundFontPlayer.instance.dispatchUiMessage(UsbMidiListener.obtainMessage(
				FluidSynthUser.NOTE_OFF, channel, key, velocity));
		} catch (Exception e) {
			Log.logException(e);
		}
	}
}
