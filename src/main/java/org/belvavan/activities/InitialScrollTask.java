/*
 * Runnable that PianoActivity posts to its piano view; it passes the fixed value 50 to the view's
 * e method, on the same 0–100 scale the seek bar uses.
 */
package org.belvavan.activities;

class InitialScrollTask	implements Runnable {
	final PianoActivity activity;

	InitialScrollTask(final PianoActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
		final int scrolledValue = 50;
		activity.pianoView.e(scrolledValue);
	}
}
