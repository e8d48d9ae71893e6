/*
 * UI-thread task that tells the user the exported ogg could not be copied to the chosen save
 * location.
 */
package org.belvavan.soundfontmidiplayer;

import quatero.AppHelper;

class ExportSaveErrorToast implements Runnable {
	final MainActivity activity;

	ExportSaveErrorToast(ExportThread exportThread, MainActivity activity) {
		this.activity = activity;
	}
@Override
public void run() {
	AppHelper
			.showOkMessage(
					activity,
					"Failed to save exported ogg to your selected save location.");
}
}
