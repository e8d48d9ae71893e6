/*
 * Handles a tap in the instrument list: the tapped position becomes the current preset, its name
 * is shown, the program on channel 0 is changed, and a short test note is played.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import greh.log.Log;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class InstrumentItemClickListener implements AdapterView.OnItemClickListener {

    final ShowInstrumentListListener holder;
    final String[] names;

    InstrumentItemClickListener(ShowInstrumentListListener holder, String[] names) {
        this.holder = holder;
        this.names = names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The list position is used directly as both preset index and program number, so names
        // must be in the same order as the list rows.
        SoundFontPlayer.instance.presetIndex = position;
        Log.logTagged(null, "selected instrument index: " + position);
        SoundFontPlayer.instance.presetName = names[position];
        holder.textView.setText(names[position]);
        // Channel 0 is the channel the test note in NoteOffDelayRunnable plays on, so the note
        // uses the newly chosen program.
        SoundFontPlayer.instance.setProgram(0, position);
        //Play a sample note
        new Thread(new NoteOffDelayRunnable(this)).start();
    }
}
