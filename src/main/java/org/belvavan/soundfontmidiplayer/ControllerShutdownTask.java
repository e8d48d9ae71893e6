/*
 * Restarts the synth: it disposes the current synth, clears the controller's reference, waits
 * briefly and then initialises a fresh synth with no listener.
 */
package org.belvavan.soundfontmidiplayer;

import greh.log.Log;

class ControllerShutdownTask implements Runnable {
	final SoundFontPlayer controller;

	ControllerShutdownTask(SoundFontPlayer controller) {
		this.controller = controller;
	}
@Override
public void run() {
	controller.synth.dispose();
	controller.setSynth(null);
	try {
		// An interrupted sleep is only logged, and the restart still goes ahead.
		Thread.sleep(100);
	} catch (Exception e) {
		Log.logException(e);
	}
	controller.initSynth(null);
}
}
