/*
 * UI-thread task that shows the stored message in a dialog with an "OK" button. A failure to show
 * it is logged rather than thrown.
 */
package org.belvavan.soundfontmidiplayer;

import greh.log.Log;
import quatero.AppHelper;

class MessageDialogTask implements Runnable {
	final MainActivity activity;
	final String message;

	MessageDialogTask(FluidSynthUser player, MainActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}
@Override
public void run() {
	try {
		AppHelper.showMessage(activity, null, message, "OK");
	} catch (Exception e) {
		Log.logException(e);
	}
}
}
