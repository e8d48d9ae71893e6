/*
 * Builds and shows the low-latency confirmation dialog. It reads the synth's driver state and
 * composes a message from lock status, system sample rate, buffer size and device feature flags.
 * It then passes start and stop runnables that capture the current preset.
 */
package app.listeners;

import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.FluidSynthUser;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class LowLatencyToggleListener implements View.OnClickListener {

    final PanelPagerController owner;
    final MainActivity activity;

    public void onClick(View view) {
        // The feature flags are read before the export guard and only add a note to the message.
        boolean found_proaudio_or_low = SoundFontPlayer.instance.settings.lowLatencySupported || SoundFontPlayer.instance.settings.proAudioSupported;
        if (owner.blockIfExporting())
            return;

        FluidSynthUser synthuser = SoundFontPlayer.instance.getSynth();
        if (synthuser == null)
            return;

        int nativeaudio_driver_enabled = synthuser.get_using_native_audio_driver();
        String message = "Turn on low latency mode?";
        // When unlocked, adIntervalMs is set to -1 as soon as the dialog opens, whatever the user
        // then answers.
        if (activity.isProUnlocked())
            SoundFontPlayer.instance.settings.adIntervalMs = -1;
        else {
            message = "[Locked feature, demo works for 3 minutes only. Unlock app removes the limit.]\n\n" + message;
        }
        // A running native driver replaces the whole prompt, including the locked-feature note.
        if (nativeaudio_driver_enabled != 0)
            message = "Already in Low latency mode.\n\nYes: Restart Low latency\nNo: Stop Low latency mode.\nPress back to ignore.";
        float sampleRate = SoundFontPlayer.instance.settings.getSystemSampleRate();
        float samples = SoundFontPlayer.instance.settings.getSystemBufferSize();
        // Buffer length in ms: 192 samples at 48000 Hz gives 1000 * 192 / 48000 = 4. The cast
        // truncates, so 4.9 becomes 4.
        int latencyms = (int) (1000F * samples / sampleRate);
        message = (new StringBuilder())
                .append(message)
                .append("\n\nUsing settings:\nSampleRate: ").append((int) sampleRate)
                .append("\nSamples: ").append((int) samples)
                .append("\nExpected play latency(ms): ").append(latencyms)
                .append("\n\nLatency values ~20 are ok. Lesser is faster").toString();
        if (!found_proaudio_or_low)
            message = message + "\n\nDevice info:\nBoth PRO AUDIO & LOW LATENCY feature were not detected on this device. Low latency can still work if latency value is low.";
        message = (new StringBuilder())
                .append(message)
                .append("\n\nIssues:\nOn some devices plug, unplug of headphones, Bluetooth etc in low latency mode can MUTE audio or in rare cases CRASH the app. Requires restart of mode. More info in [About & Help] section.").toString();
        SoundFontPlayer pl = SoundFontPlayer.instance;
        // Preset name and index are captured now, so both runnables use the preset active when the
        // dialog opened.
        String preset_name = pl.presetName;
        int sound_font_index = pl.presetIndex;

        String ok = "Yes";
        String cancel = "No";
        // The start runnable is paired with the "Yes" label and the stop runnable with "No",
        // matching the restart or stop wording above.
        AppHelper.showConfirm(activity, new LowLatencyStartRunnable(this, sound_font_index, preset_name),
                new LowLatencyStopRunnable(this, nativeaudio_driver_enabled, sound_font_index, preset_name),
                message, ok, cancel);
    }

    LowLatencyToggleListener(PanelPagerController panel, MainActivity activity) {
        super();
        owner = panel;
        this.activity = activity;
    }
}
