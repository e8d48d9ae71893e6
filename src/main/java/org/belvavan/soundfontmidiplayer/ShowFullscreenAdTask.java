/*
 * UI-thread task that asks the activity to show its fullscreen ad. ExportThread posts it after a
 * single export.
 */
package org.belvavan.soundfontmidiplayer;

class ShowFullscreenAdTask implements Runnable {
	final MainActivity activity;

	ShowFullscreenAdTask(ExportThread exportThread, MainActivity activity) {
		this.activity = activity;
	}
@Override
public void run() {
	activity.showFullscreenAd();
}
}
