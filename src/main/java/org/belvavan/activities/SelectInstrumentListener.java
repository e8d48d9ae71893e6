/*
 * Opens the instrument picker when the button is pressed. It asks the synth for its instrument
 * names through N_setget with the get-instruments code and shows them in a list. Taps in that list
 * go to InstrumentClickListener, which writes the choice back into instrumentLabel.
 */
package org.belvavan.activities;

import android.view.View;
import android.widget.TextView;

import quatero.AppHelper;

import org.belvavan.soundfontmidiplayer.FluidSynthUser;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class SelectInstrumentListener implements View.OnClickListener	{
	final PianoActivity activity;
	final TextView instrumentLabel;

	SelectInstrumentListener(final PianoActivity activity, final TextView instrumentLabel) {
		this.activity = activity;
		this.instrumentLabel = instrumentLabel;
	}

	@Override
	public void onClick(final View view) {
		SoundFontPlayer player = SoundFontPlayer.instance;
		// With no synth there are no instruments to query, so the press does nothing.
		if (player.hasSynth() == false) {
			return;
		}
		String[] instrumentNames = (String[]) SoundFontPlayer.instance.getSynth().N_setget(
				FluidSynthUser.CODE_SETGET_GET_INSTRUMENTS, null);
		String cancelMessage = "Back to close";
		AppHelper.showItemList(activity, instrumentNames, cancelMessage,
			new InstrumentClickListener(this, instrumentNames));
	}
}
