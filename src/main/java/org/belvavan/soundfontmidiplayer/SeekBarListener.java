/*
 * Implements the touch start and stop callbacks as no-ops, so a subclass only has to supply
 * onProgressChanged.
 */
package org.belvavan.soundfontmidiplayer;

import android.widget.SeekBar;

public abstract class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
