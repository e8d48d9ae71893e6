/*
 * Handles a tap in the instrument list. It stores the chosen index and name on the shared
 * SoundFontPlayer, shows the name in the label held by SelectInstrumentListener, and switches
 * channel 0 to that program. It then starts a PlayNoteTask thread to sound a preview note.
 */
package org.belvavan.activities;

import android.view.View;
import android.widget.AdapterView;

import greh.log.Log;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class InstrumentClickListener implements AdapterView.OnItemClickListener	{
	final SelectInstrumentListener listener;
	final String[] instrumentNames;

	InstrumentClickListener(final SelectInstrumentListener listener, final String[] instrumentNames) {
		this.listener = listener;
		this.instrumentNames = instrumentNames;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent,
		final View view, final int position, final long id) {
		// The list position serves as both the preset index and the index into instrumentNames.
		SoundFontPlayer.instance.presetIndex = position;
		Log.logTagged(null, "selected instrument index: " + position);
		SoundFontPlayer.instance.presetName = instrumentNames[position];
		listener.instrumentLabel.setText(instrumentNames[position]); // Display
																	// the
																	// currently
																	// selected
																	// instrument
		SoundFontPlayer.instance.setProgram(0, position);
		Runnable runnable = new PlayNoteTask(this);


		// The preview runs on its own thread because PlayNoteTask sleeps for a second between note
		// on and note off, which would block the UI thread.
		Thread t = new Thread(runnable);


		t.start();
	}
}
