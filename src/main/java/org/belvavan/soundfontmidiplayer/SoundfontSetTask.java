/*
 * Loads the soundfont file last chosen in settings into the synth. On success it saves state and
 * runs the listener at once. On failure it stores the listener in the controller's loadListener
 * field, which SoundfontReloadTask runs and clears, and then asks for the default soundfont.
 * Exceptions are logged.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.FileUtils;
import app.util.GuardedRunnable;
import greh.log.Log;

class SoundfontSetTask implements Runnable {
	final SoundFontPlayer controller;
	final GuardedRunnable loadListener;

	SoundfontSetTask(SoundFontPlayer controller, GuardedRunnable loadListener) {
		this.controller = controller;
		this.loadListener = loadListener;
	}
@Override
public void run() {
	try {

		String path = controller.settings.getLastSoundfontFile();
		Log.logTagged(null, "load_soundfont/set_soundfont: "
				+ path);
		if (controller.synth.set_soundfont(path)) {
			controller.saveState();
			FileUtils.runSafely(loadListener);
		} else {
			Log.logTagged(null,
					"load_soundfont/set_soundfont failed");
			controller.loadListener = loadListener;
			controller.loadDefaultSoundFont(false);
		}
	} catch (Exception e) {
		Log.logException(e);
	}
}
}
