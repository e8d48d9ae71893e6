package org.belvavan.soundfontmidiplayer;

import app.util.FileUtils;
import app.util.GuardedRunnable;
import greh.log.Log;

/**
 * Loads the soundfont named in settings; if that fails, the default soundfont is loaded instead.
 */
class SoundfontSetTask implements Runnable {
	final SoundFontPlayer controller;
	final GuardedRunnable soundfont;

	SoundfontSetTask(SoundFontPlayer var_controller, GuardedRunnable var_soundfont) {
		controller = var_controller;
		soundfont = var_soundfont;
	}
@Override
public void run() {
	try {

		String yo = controller.settings.getLastSoundfontFile();
		Log.logTagged(null, "load_soundfont/set_soundfont: "
				+ yo);
		// On failure the callback is not run here. It is stored in loadListener, and the default
		// soundfont load begins.
		if (controller.synth.set_soundfont(yo)) {
			controller.saveState();
			FileUtils.runSafely(soundfont);
		} else {
			Log.logTagged(null,
					"load_soundfont/set_soundfont failed");
			controller.loadListener = soundfont;
			controller.loadDefaultSoundFont(false);
		}
	} catch (Exception e) {
		Log.logException(e);
	}
}
}
