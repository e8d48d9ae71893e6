/*
 * Reapplies the last soundfont from settings to the controller's current synth. On success it
 * saves state and runs the stored load listener. The listener is cleared afterwards whether or not
 * loading succeeded, so it runs at most once.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.FileUtils;
import greh.log.Log;

class SoundfontReloadTask implements Runnable {
	final SoundFontPlayer controller;

	SoundfontReloadTask(SoundFontPlayer controller) {
		this.controller = controller;
	}
@Override
public void run() {
	try {
		if (controller.synth != null
				&& controller.synth.set_soundfont(controller.settings
				.getLastSoundfontFile())) {
			controller.saveState();
			FileUtils.runSafely(controller.loadListener);
		}
	} catch (Exception e) {
		Log.logException(e);
	}
	controller.loadListener = null;
}
}
