/*
 * Copies the bundled SoundFont asset to the player's default SoundFont path, then runs the
 * player's default loader. On an IOException both streams are closed and the error is logged, and
 * the loader is not run.
 */
package org.belvavan.soundfontmidiplayer;

import android.content.res.AssetManager;
import app.util.FileUtils;
import greh.log.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class DefaultSoundfontCopyTask implements Runnable {
	final SoundFontPlayer controller;

	DefaultSoundfontCopyTask(SoundFontPlayer controller) {
		this.controller = controller;
	}
@Override
public void run() {
	InputStream in = null;
	FileOutputStream out = null;
	try {

		AssetManager manager = controller.context.getAssets();

		in = manager.open("sound/SYNTHGMS.SF2");
		out = new FileOutputStream(controller.settings
				.getDefaultSoundfontPath());

		FileUtils.copyStream(in, out);
		FileUtils.closeInput(in);
		FileUtils.closeOutput(out);
		// The loader runs only once the copy has finished and both streams are closed.
		controller.defaultLoader
				.run();

	} catch (IOException re) {
		FileUtils.closeInput(in);
		FileUtils.closeOutput(out);
		Log.logException(re);
	}
}
}
