/*
 * Turns the two checkbox states from the effects dialog into 0/1 flags and applies them to the
 * player, with index 0 driving reverb and index 1 driving chorus.
 */
package app.listeners;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class ApplyEffectsRunnable implements Runnable {
    final boolean[] values;

    ApplyEffectsRunnable(EffectsToggleClickListener effectsToggleClickListener, boolean[] values) {
        this.values = values;
    }

    @Override
    public void run() {
        int rvb = values[0] ? 1 : 0; //reverb
        int chr = values[1] ? 1 : 0; //chorus
        SoundFontPlayer.instance.setReverb(rvb);
        SoundFontPlayer.instance.setChorus(chr);
    }
}
