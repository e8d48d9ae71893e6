/*
 * Posted to the UI thread when a playlist export stops. It shows a "Batch export finished" dialog
 * only if the export's player is not disposed and the shared player is not paused, and it logs any
 * exception.
 */
package org.belvavan.soundfontmidiplayer;

import greh.log.Log;
import quatero.AppHelper;

class BatchExportDoneNotifier implements Runnable {
	final ExportThread exportThread;
	final MainActivity activity;

	BatchExportDoneNotifier(ExportThread exportThread, MainActivity activity) {
		this.exportThread = exportThread;
		this.activity = activity;
	}
@Override
public void run() {
	try {
		if (!exportThread.player.m_disposed && !SoundFontPlayer.instance.paused) {
			AppHelper.showOkMessage(activity, "Batch export finished");
		}
	} catch (Exception e) {
		Log.logException(e);
	}
}
}
