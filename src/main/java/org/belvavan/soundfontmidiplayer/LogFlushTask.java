/*
 * Creates the controller's file logger on first use, writing to main.log under the settings' files
 * path, and then installs it. Later runs reuse the same logger instead of creating another.
 */
package org.belvavan.soundfontmidiplayer;

import greh.logfile.FileLogger;

import java.io.File;

class LogFlushTask implements Runnable {
	final SoundFontPlayer controller;

	LogFlushTask(SoundFontPlayer controller) {
		this.controller = controller;
	}
@Override
public void run() {
	if (controller.fileLogger == null) {
		controller.fileLogger = new FileLogger(new File(
				SoundFontPlayer.instance.settings.filesPath
						+ "main.log"));
	}
	controller.fileLogger.install();
}
}
