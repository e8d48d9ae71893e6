/*
 * Lists the synth's instrument names in a dialog and routes a tapped name to
 * InstrumentItemClickListener. It does nothing when no synth exists.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class ShowInstrumentListListener implements View.OnClickListener {

    final MainActivity activity;
    final TextView textView;

    ShowInstrumentListListener(PanelPagerController panelPagerController, MainActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        if (!SoundFontPlayer.instance.hasSynth())
            return;

        String names[] = (String[]) SoundFontPlayer.instance.getSynth().N_setget(10, null);
        // The same array goes to both the list and the item listener, so a tapped position indexes
        // the matching name.
        AppHelper.showItemList(activity, names, "Back to close", new InstrumentItemClickListener(this, names));
    }
}
