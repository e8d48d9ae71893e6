/*
 * Shows a help dialog about USB MIDI keyboards. It covers granting the app access when the system
 * asks, toggling USB MIDI off and on if it misbehaves, lower volume than file playback, and a
 * playing MIDI file overriding keyboard settings.
 */
package app.listeners;

import android.view.View;

import org.belvavan.soundfontmidiplayer.MainActivity;

import quatero.AppHelper;

class UsbMidiHelpListener implements View.OnClickListener {
    final MainActivity activity;

    UsbMidiHelpListener(PanelPagerController panel, MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onClick(View view) {
        AppHelper.showMessage(activity, null, "Plug USB Midi Keyboard if supported in your device and select this app if asked by OS. More detailed information will then be available. If there is a problem try to On-Off USB MIDI. Volume of USB midi may be lot lower than midi file playback. If midi music is playing keyboard will work but midi file can change anything set by keyboard. I have tested M-Audio KeyRig-49 only. Everything works fine however sometimes releasing key does not stops key's audio. Kindly report any problems because i don't have many phones & keyboards to test.", "OK");
    }
}
