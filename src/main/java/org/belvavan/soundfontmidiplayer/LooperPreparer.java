/*
 * Gives the calling thread a Looper only if it has none, because Looper.prepare throws on a second
 * call.
 */
package org.belvavan.soundfontmidiplayer;

import android.os.Looper;

class LooperPreparer implements Runnable {
	LooperPreparer(SoundFontPlayer controller) {
	}
@Override
public void run() {
	if (Looper.myLooper() == null) {
		Looper.prepare();
	}
}
}
