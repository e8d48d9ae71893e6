/*
 * Opens the system audio-effect control panel if any installed app handles that action, and
 * otherwise shows a message telling the user it is not available.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import greh.log.Log;
import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

@SuppressWarnings("unused")
class OpenAudioFxClickListener implements View.OnClickListener {

    final SfxDialogClickListener owner;

    OpenAudioFxClickListener(SfxDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            owner.owner.getClass();
            SoundFontPlayer.instance.settings.getClass();
            Intent intent = new Intent();
            intent.setAction("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
            // resolveActivity returns null when no app handles the action, so checking first shows
            // the message instead of failing to start an activity.
            if (intent.resolveActivity(SoundFontPlayer.instance.getActivity().getPackageManager()) != null) {
                // Request code 5 marks this launch so the activity can tell its result apart from
                // the file pickers, which use other codes.
                SoundFontPlayer.instance.getActivity().startActivityForResult(intent, 5); //MusicFX
            } else {
                SoundFontPlayer.instance.settings.getClass();
                AppHelper.showOkMessage(SoundFontPlayer.instance.getActivity(), "AudioFX in not available in this device. Might be disabled or not installed. Please enable or install MusicFX/AudioFX apk or ask device vendor");
            }

        } catch (Exception e) {
            // Any failure while building or starting the intent is only logged, so the click does
            // nothing visible.
            Log.logException(e);
        }
    }
}
