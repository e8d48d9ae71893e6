/*
 * Builds and shows the sound-effects dialog: it inflates the layout, fills the reverb and chorus
 * bars from the saved parameters, attaches a listener to each control, syncs the audio-effects
 * checkbox with device support, then shows the dialog. Seek listeners each reload and save the
 * full parameter set on every user move, so bars and stored values stay in step. Reset and width
 * buttons hold references to the bars they move.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import greh.log.Log;
import org.belvavan.soundfontmidiplayer.ChorusParams;
import org.belvavan.soundfontmidiplayer.R;
import org.belvavan.soundfontmidiplayer.ReverbParams;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/**
 * this will link all MusicFX/ EXTRA  "settings" ui
 */
@SuppressWarnings("unused")
class SfxDialogClickListener implements View.OnClickListener {
    final PanelPagerController owner;


    SfxDialogClickListener(PanelPagerController panel) {
        owner = panel;
    }

    @Override
    public void onClick(View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);

            // Get the layout inflater
            LayoutInflater inflater = owner.activity.getLayoutInflater();
            // The parent is null because the dialog supplies the container once setView is called.
            View v = inflater.inflate(R.layout.sfx, null);
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            builder.setView(v).setPositiveButton("OK", new SfxOkClickListener(this));


            // Creating the dialog before wiring is fine because every control is looked up in v,
            // the inflated layout, not in the dialog.
            final AlertDialog dialog = builder.create();

            final SeekBar roomSizeSeek = (SeekBar) v.findViewById(R.id.seek_reverb_roomsize);
            final SeekBar dampingSeek = (SeekBar) v.findViewById(R.id.seek_reverb_damping);
            final SeekBar widthSeek = (SeekBar) v.findViewById(R.id.seek_reverb_width);
            final SeekBar levelSeek = (SeekBar) v.findViewById(R.id.seek_reverb_level);

            // Stored values are in the 0 to 1 range shown on the bars, scaled by 100; for example
            // a room size of 0.6 places that bar at 60.
            ReverbParams r = SoundFontPlayer.instance.settings.loadReverb(null);
            // Progress is set before any listener is attached, so the initial fill does not call
            // back into the player.
            roomSizeSeek.setProgress((int) (r.roomSize.getValue() * 100f));
            dampingSeek.setProgress((int) (r.damping.getValue() * 100f));
            widthSeek.setProgress((int) (r.width.getValue() * 100f));
            levelSeek.setProgress((int) (r.level.getValue() * 100f));

            // Each listener is attached after its bar holds the stored value, so the first user
            // move changes from a correct baseline.
            roomSizeSeek.setOnSeekBarChangeListener(new ReverbRoomSizeSeekListener(this));
            dampingSeek.setOnSeekBarChangeListener(new ReverbDampingSeekListener(this));
            widthSeek.setOnSeekBarChangeListener(new ReverbWidthSeekListener(this));
            levelSeek.setOnSeekBarChangeListener(new ReverbLevelSeekListener(this));

            Button widthBt = v.findViewById(R.id.btn_reverb_width_plus);
            Button widthMinus = v.findViewById(R.id.btn_reverb_width_minus);
            // The width plus and minus buttons move the width bar by 0.005 per click, half a bar
            // step, and save the new width.
            widthBt.setOnClickListener(new WidthIncrementClickListener(this, widthSeek));

            widthMinus.setOnClickListener(new WidthDecrementClickListener(this, widthSeek));
            Button resetReverb = v.findViewById(R.id.btn_reset_reverb);
            // The reset button gets all four bars so it can move them to the default values it
            // applies.
            resetReverb.setOnClickListener(new ResetReverbClickListener(this, roomSizeSeek, dampingSeek, widthSeek, levelSeek));

            //Chorus
            final SeekBar chorusLevelSeek = (SeekBar) v.findViewById(R.id.seek_chorus_level);
            final SeekBar chorusSpeedSeek = (SeekBar) v.findViewById(R.id.seek_chorus_speed);
            final SeekBar chorusDepthSeek = (SeekBar) v.findViewById(R.id.seek_chorus_depth);

            // Chorus bars follow the same order as reverb: read stored values, set progress, then
            // attach listeners.
            ChorusParams cp = SoundFontPlayer.instance.settings.loadChorus(null);

            chorusLevelSeek.setProgress((int) (cp.level.getValue() * 100f));
            chorusSpeedSeek.setProgress((int) (cp.speed.getValue() * 100f));
            chorusDepthSeek.setProgress((int) (cp.depth.getValue() * 100f));


            chorusLevelSeek.setOnSeekBarChangeListener(new ChorusLevelSeekListener(this));
            chorusSpeedSeek.setOnSeekBarChangeListener(new ChorusSpeedSeekListener(this));
            chorusDepthSeek.setOnSeekBarChangeListener(new ChorusDepthSeekListener(this));

            Button resetChorus = v.findViewById(R.id.btn_reset_chorus);
            resetChorus.setOnClickListener(new ResetChorusClickListener(this, chorusLevelSeek, chorusSpeedSeek, chorusDepthSeek));

            //Audio FX
            final CheckBox useAudioFx = v.findViewById(R.id.chk_use_audiofx);
            // The checkbox starts from the saved audio-effects setting, nonzero meaning on.
            useAudioFx.setChecked(SoundFontPlayer.instance.settings.getUseAudioFx() != 0);
            // The check is called with false here, unlike the checkbox listener's true; when
            // support is missing, the saved setting is forced to 0 and the box cleared so both
            // agree.
            if (!SoundFontPlayer.instance.settings.checkAudioFxAvailable(false)) {
                SoundFontPlayer.instance.settings.setAudioFxEnabled(0);
                useAudioFx.setChecked(false);
            }

            useAudioFx.setOnClickListener(new AudioFxCheckListener(this));


            final Button openFx = v.findViewById(R.id.btn_open_audiofx);
            // This button opens the system effects panel; it is separate from the checkbox and
            // works whatever the box shows.
            openFx.setOnClickListener(new OpenAudioFxClickListener(this));


            // Start the dialog
            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is logged, and when it happens before show the
            // dialog does not appear.
            Log.logException(e);
        }

    }

}
