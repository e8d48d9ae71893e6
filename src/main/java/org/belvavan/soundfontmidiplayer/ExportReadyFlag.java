/*
 * Runs just before native playback starts. It sets the shared flag that ExportThread polls, so
 * export setup waits until playback is under way. It does nothing once the player is disposed.
 */
package org.belvavan.soundfontmidiplayer;

import java.util.concurrent.atomic.AtomicBoolean;

class ExportReadyFlag implements Runnable {
	final ExportThread exportThread;
	final AtomicBoolean done;

	ExportReadyFlag(ExportThread exportThread, AtomicBoolean done) {
		this.exportThread = exportThread;
		this.done = done;
	}
@Override
public void run() {
	if (exportThread.player.m_disposed) {
		return;
	}
	done.set(true);
}
}
