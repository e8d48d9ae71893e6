/*
 * Handler callback that passes each MIDI message to the current synth's handle_midi_message and
 * returns that result. A null message, a released controller, a missing synth or an exception all
 * return true instead.
 */
package org.belvavan.soundfontmidiplayer;

import android.os.Handler;
import android.os.Message;
import greh.log.Log;

class MidiMessageHandler implements Handler.Callback {
	final SoundFontPlayer controller;

	MidiMessageHandler(SoundFontPlayer controller) {
		this.controller = controller;
	}
@Override
public boolean handleMessage(Message msg) {
	try {
		if (msg == null) {
			return true;
		}
		if (controller.released || !SoundFontPlayer.instance.hasSynth()) {
		} else {
			return SoundFontPlayer.instance.getSynth()
					.handle_midi_message(msg);
		}
	} catch (Exception e) {
		Log.logException(e);
	}
	return true;
}
}
