/*
 * Starts FluidSynthService with an explicit Intent that uses the controller's activity as its
 * context. Failures in obtaining the context and in starting the service are both caught and
 * logged, so none propagate.
 */
package org.belvavan.soundfontmidiplayer;

import android.content.Context;
import android.content.Intent;
import greh.log.Log;

class FluidSynthServiceStarter implements Runnable {
	final SoundFontPlayer controller;

	FluidSynthServiceStarter(SoundFontPlayer controller) {
		this.controller = controller;
	}
@Override
public void run() {
	try {

		Context context = controller.getActivity();

		try {
			Intent intent = new Intent(context,
					FluidSynthService.class);
			context.startService(intent);
		} catch (Exception e) {
			Log.logException(e);
		}
	} catch (Exception e) {
		Log.logException(e);
	}
}
}
