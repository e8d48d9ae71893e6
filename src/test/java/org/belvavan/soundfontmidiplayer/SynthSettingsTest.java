/*
 * Starts the activity with a stored save location and a loaded SoundFont, then changes settings
 * through the dialogs on the Setting and Piano pages. Each change is checked on the running synth,
 * read back through numbered getter codes, and usually also in the stored preferences. synth() is
 * called again at every check because a sample rate change or a low latency switch can put a new
 * synth instance in place. Long playback uses a MIDI file built by longMidi. Sound is observed
 * through the PcmTap counters on the AudioTrack path, or by scanning the file the native driver
 * writes.
 */
package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.audiofx.AudioEffect;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import org.belvavan.stubs.DocumentsProviderStandIn;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Low latency mode, the synth settings and effects, and the other settings, from the Setting and
 * Piano pages; every value is read back from the running synth through the native library.
 */
public class SynthSettingsTest extends AppTestBase {
    /**
     * Both the buffer and the sample rate buttons must show exactly this text while low latency
     * mode is active.
     */
    private static final String LOW_LATENCY_REFUSED = "Not allowed when low latency is active.";

    @Test
    public void settingPageChangesReachTheRunningSynthAndAreStored() throws Exception {
        start(null);
        View setting = page(2);
        choose(setting, R.id.btn_select_gain, 2); // 0.6
        assertEquals(0.6f, (Float) settings().getPref("gain", 0f), 1e-6); // stored as the synth's code 13 returned it
        // The synth applies the choice asynchronously, so the value read back is polled for up to
        // 3 seconds.
        choose(setting, R.id.btn_interpolation, 3);
        assertTrue(waitFor(3000, () -> synth().N_setgetfloat(20, 0) == 7));
        // Buffer row 5 makes the synth's buffer array 1024 long, and the same number is stored.
        choose(setting, R.id.btn_select_buffer, 5);
        assertTrue(waitFor(3000, () -> synth().m_buffer.length == 1024));
        assertEquals(7, settings().getPref("interpolation_method", 0));
        assertEquals(1024, settings().getPref("buffer", 0));

        // Rows 0 and 1 are toggles, so tapping both switches reverb and chorus on.
        effects(setting, 0, 1); // both on
        assertTrue(waitFor(3000, () -> synth().N_setgetfloat(17, 0) == 1 && synth().N_setgetfloat(18, 0) == 1));
        effects(setting, 0); // the dialog shows both checked: reverb off
        assertTrue(waitFor(3000, () -> synth().N_setgetfloat(17, 0) == 0));
        assertEquals(1f, synth().N_setgetfloat(18, 0), 0);
        // The -1 default tells a missing key apart from a stored 0.
        assertEquals(0, settings().getPref("reverb", -1));
        assertEquals(1, settings().getPref("chorus", -1));

        setting.findViewById(R.id.btn_sfx_values).performClick();
        idle();
        Dialog sfx = ShadowDialog.getLatestDialog();
        // Listed in the order assertEffects reads: four reverb values, then three chorus values.
        int[] bars = {R.id.seek_reverb_roomsize, R.id.seek_reverb_damping, R.id.seek_reverb_width,
                R.id.seek_reverb_level, R.id.seek_chorus_level, R.id.seek_chorus_speed, R.id.seek_chorus_depth};
        float[] expected = new float[7];
        for (int i = 0; i < 7; i++) {
            SeekBar bar = sfx.findViewById(bars[i]);
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)); // a D-pad press
            // The expected value is the bar's progress after the step, divided by 100; for
            // example, progress 21 gives 0.21.
            expected[i] = bar.getProgress() / 100f;
        }
        assertEffects(expected);
        sfx.findViewById(R.id.btn_reverb_width_plus).performClick();
        sfx.findViewById(R.id.btn_reverb_width_plus).performClick();
        sfx.findViewById(R.id.btn_reverb_width_minus).performClick();
        // Two plus presses and one minus press leave one step, so the width rises by 0.005, for
        // example from 0.51 to 0.515.
        expected[2] += 0.005f;
        assertEffects(expected);
        sfx.findViewById(R.id.btn_reset_reverb).performClick();
        sfx.findViewById(R.id.btn_reset_chorus).performClick();
        assertEffects(new float[]{0.2f, 0f, 0.5f, 0.9f, 2f, 0.3f, 8f});
        // The width bar shows 50 after the reset, which is the reset width 0.5 times 100.
        assertEquals(50, ((SeekBar) sfx.findViewById(R.id.seek_reverb_width)).getProgress());

        // No effect panel on this device: the AudioFX box and the panel button are refused.
        sfx.findViewById(R.id.chk_use_audiofx).performClick();
        // Idling lets the refusal message appear before it is read.
        idle();
        assertTrue(message().startsWith("AudioFX in not available"));
        assertEquals(0, settings().getUseAudioFx());
        // With a panel installed, the box is stored and opens the synth's effect session.
        ComponentName panel = new ComponentName("org.example.fx", "org.example.fx.Panel");
        // Registers an activity that answers the effect panel action with the default category, so
        // the app now finds a panel.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(panel);
        IntentFilter filter = new IntentFilter("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(panel, filter);
        sfx.findViewById(R.id.chk_use_audiofx).performClick(); // the refused box stayed ticked: untick, tick
        sfx.findViewById(R.id.chk_use_audiofx).performClick();
        idle();
        assertEquals(1, settings().getUseAudioFx());
        // The broadcast opening the effect session must carry the session id of the synth's
        // AudioTrack.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(i.getAction()))
                .findFirst().get();
        assertEquals(synth().m_audiotrack.getAudioSessionId(), open.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
        sfx.findViewById(R.id.btn_open_audiofx).performClick();
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // OK asks the ad stand-in for an interstitial, which answers "no fill".
        int retries = ReflectionHelpers.getField(activity.adManager.getInterstitial(), "retryCount");
        ((androidx.appcompat.app.AlertDialog) sfx).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(sfx.isShowing());
        assertEquals(retries - 1, (int) ReflectionHelpers.getField(activity.adManager.getInterstitial(), "retryCount"));
    }

    @Test
    public void sampleRateRebuildsTheSynthAndThePlayingTrackResumesButIsRefusedDuringExport() throws Exception {
        Files.write(new File(storage, "long.mid").toPath(), longMidi(1200)); // 10 minutes
        start(new Intent(Intent.ACTION_VIEW, DocumentsContract.buildDocumentUri(DocumentsProviderStandIn.AUTHORITY, "long.mid")));
        // The position reached before the switch is kept, to show later that playback resumed from
        // it instead of starting over.
        page(0).findViewById(R.id.btn_playmidi).performClick();
        assertTrue(waitFor(5000, () -> synth().get_music_position() > 0.002f));
        FluidSynthUser old = synth();
        float before = old.get_music_position();

        choose(page(2), R.id.btn_samplerate, 3); // "48000 - better audio"
        // The new synth's SoundFont loads from the main looper; it is held more than the 100 ms in
        // which the new synth ignores a play call, as the load itself takes on a device.
        for (int i = 0; i < 1000 && (synth() == old || synth() == null); i++) Thread.sleep(10);
        Thread.sleep(150);
        assertTrue(waitFor(20000, () -> synth().get_music_position() > 0));
        // The new synth continues at or past the earlier position.
        assertTrue(synth().get_music_position() >= before);
        assertEquals(48000, synth().m_samplerate);
        assertEquals(48000, synth().m_audiotrack.getSampleRate());
        assertEquals(48000, settings().getSampleRateSetting());

        // Stops playback first, then opens the long-press menu on row 0 to start an export.
        page(0).findViewById(R.id.btn_stopmidi).performClick();
        ListView list = page(0).findViewById(R.id.lv_playlist);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2); // export touched item
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // quality
        idle();
        // The export runs on its own thread, so the synth's exporting flag is polled.
        assertTrue(waitFor(10000, () -> synth().exporting_audio()));
        FluidSynthUser exporting = synth();
        for (int button : new int[]{R.id.btn_select_buffer, R.id.btn_samplerate}) {
            page(2).findViewById(button).performClick();
            idle();
            assertEquals("Stop export first!", message());
        }
        assertTrue(synth().exporting_audio());
        // The same synth instance shows the refused sample rate change did not rebuild it.
        assertSame(exporting, synth());
        assertEquals(48000, settings().getSampleRateSetting());
        // Stop the export, so that its thread does not finish into the next test's player.
        page(0).findViewById(R.id.btn_stopmidi).performClick();
        idle();
        // Stopping an export asks for confirmation; OK confirms it, and the finish message is
        // polled for up to 20 seconds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(20000, () -> "Export finished".equals(message())));
    }

    @Test
    public void lowLatencyDemoRunsOnTheDriverUntilItsTimeLimit() throws Exception {
        // The stored low latency mode is set to 1, yet the check below shows start-up still uses
        // AudioTrack.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("Int_first_run", 0).putInt("i_lastmode_lowlatency", 1).commit();
        Files.write(new File(storage, "long.mid").toPath(), longMidi(1200));
        start(new Intent(Intent.ACTION_VIEW, DocumentsContract.buildDocumentUri(DocumentsProviderStandIn.AUTHORITY, "long.mid")));
        assertEquals(0, synth().get_using_native_audio_driver()); // last mode not restored: locked
        View piano = page(1);
        // The environment variable names the file the native driver writes, which loudSamples
        // scans.
        File wav = new File(System.getenv("FLUIDSYNTH_AUDIO_FILE"));
        page(0).findViewById(R.id.btn_playmidi).performClick();
        assertTrue(waitFor(5000, () -> page(0).findViewById(R.id.btn_stopmidi).getVisibility() == View.VISIBLE));

        // Switching stops the playing track: the Play button comes back.
        assertTrue(lowLatencyDialog(piano).startsWith("[Locked feature, demo works for 3 minutes only."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(20000, () -> "Low Latency mode active".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(1000, () -> page(0).findViewById(R.id.btn_playmidi).getVisibility() == View.VISIBLE));
        assertEquals(1, synth().get_using_native_audio_driver());
        // The switch disposes of the player, which is why the Play button is visible again.
        assertTrue(synth().player_disposed());
        for (int button : new int[]{R.id.btn_select_buffer, R.id.btn_samplerate}) {
            page(2).findViewById(button).performClick();
            idle();
            assertEquals(LOW_LATENCY_REFUSED, message());
        }
        // After 300 ms with no key pressed, the file must have no loud samples yet.
        Thread.sleep(300);
        assertTrue(loudSamples(wav) <= 0); // silent, or not written yet (-1)
        piano = page(1);
        // A touch down on the C key plays a note that the native driver writes to the file.
        piano.findViewById(R.id.key_c).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertTrue(waitFor(3000, () -> loudSamples(wav) > 0));

        // "No" on the restart question stops low latency mode.
        assertTrue(lowLatencyDialog(piano).startsWith("Already in Low latency mode."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(20000, () -> "Switched to AudioTrack mode.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, synth().get_using_native_audio_driver());
        // Leaving low latency mode also stores 0 as the last mode.
        assertEquals(0, settings().getPref("i_lastmode_lowlatency", -1));

        // The demo ends adIntervalMs after the start (shortened here through the field the app reads).
        lowLatencyDialog(piano);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(20000, () -> "Low Latency mode active".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, settings().getPref("i_lastmode_lowlatency", -1));
        // Set after the mode started, so the shortened interval ends the demo within the 20-second
        // wait.
        settings().adIntervalMs = 1000;
        assertTrue(waitFor(20000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals(
                "Low Latency mode time limit over. It is a locked feature. Switched to AudioTrack mode.")));
        assertEquals(0, synth().get_using_native_audio_driver());
        // Takes a snapshot of PcmTap.samples; growth afterwards shows AudioTrack output has
        // resumed.
        long samples = PcmTap.samples;
        assertTrue(waitFor(3000, () -> PcmTap.samples > samples));
    }

    @Test
    public void preventSleepIgnoreQwertyAndInfoButtonsTakeEffect() throws Exception {
        start(null);
        View setting = page(2);
        View piano = page(1);
        int[] help = {R.id.btn_questionmark_soundfont, R.id.btn_questionmark_instrument, R.id.btn_questionmark_piano,
                R.id.btn_questionmark_usbmidi, R.id.btn_questionmark_midirecording, R.id.btn_questionmark_lowlatency,
                R.id.btn_questionmark_addusb, R.id.tv_lowlatency};
        // The visibility is checked before each click: hidden, then shown after one click, hidden
        // after two. The third click turns the buttons on again, so 1 is stored.
        for (int visible : new int[]{View.GONE, View.VISIBLE, View.GONE}) {
            for (int id : help) assertEquals(visible, piano.findViewById(id).getVisibility());
            assertEquals(visible, page(0).findViewById(R.id.midiplayer_tv_longtapinfo).getVisibility());
            setting.findViewById(R.id.chk_show_info_buttons).performClick();
        }
        assertEquals(1, settings().getShowInfoButtons());

        setting.findViewById(R.id.chk_get_wakelock).performClick();
        // Preventing sleep is checked through the window's keep-screen-on flag.
        assertTrue(keepsScreenOn());
        assertEquals(1, settings().getPref("prevent_sleep", 0));
        setting.findViewById(R.id.chk_get_wakelock).performClick();
        assertFalse(keepsScreenOn());

        setting.findViewById(R.id.chk_ignore_kb_events).performClick();
        assertEquals(1, settings().getPref("ignore_qwerty_kb_events", 0));
        // With keyboard events ignored, the A key must give no sound within 500 ms; once unticked,
        // the same key must be heard.
        typeA();
        Thread.sleep(500);
        assertEquals(0, PcmTap.loudSamples);
        setting.findViewById(R.id.chk_ignore_kb_events).performClick();
        typeA();
        assertTrue(waitFor(3000, () -> PcmTap.loudSamples > 0));
    }

    /**
     * Stores the save location as in a previous run so no dialog appears, then waits up to 20
     * seconds for a synth with its SoundFont loaded and preparation finished.
     */
    private void start(Intent intent) throws Exception {
        new File(storage, "Music").mkdir();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("SAF_URI", DocumentsContract.buildTreeDocumentUri(DocumentsProviderStandIn.AUTHORITY, "Music").toString())
                .commit();
        launch(intent);
        assertTrue(waitFor(20000, () -> synth() != null && synth().get_is_soundfont_loaded() && !activity.preparing.get()));
    }

    /**
     * Can return null while a new synth is being built, which callers must allow for.
     */
    private static FluidSynthUser synth() {
        return SoundFontPlayer.instance.getSynth();
    }

    /**
     * Opens the button's list dialog and clicks the item at this index, idling after each step so
     * the handlers run.
     */
    private static void choose(View page, int button, int item) {
        page.findViewById(button).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        idle();
    }

    /** Opens the reverb and chorus dialog, taps the given rows and presses OK. */
    private static void effects(View setting, int... rows) {
        // Each tap flips a row's check from what the dialog shows, so the result depends on the
        // current setting.
        setting.findViewById(R.id.btn_chorus_reverb).performClick();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int row : rows) d.getListView().performItemClick(null, row, row);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Reverb room size, damping, width, level and chorus level, speed, depth as the synth reports them. */
    private static void assertEffects(float[] expected) throws Exception {
        float[] actual = new float[7];
        // Indices 0 to 3 come from the reverb array and the rest from the chorus array at i - 4;
        // for example, i = 5 is chorus speed, c[1]. The wait's result is ignored so that the
        // asserts below name the index that differs.
        waitFor(3000, () -> {
            Object[] r = synth().N_setget(14, null), c = synth().N_setget(15, null);
            for (int i = 0; i < 7; i++) actual[i] = (Float) (i < 4 ? r[i] : c[i - 4]);
            for (int i = 0; i < 7; i++) if (Math.abs(actual[i] - expected[i]) > 1e-4) return false;
            return true;
        });
        for (int i = 0; i < 7; i++) assertEquals("value " + i, expected[i], actual[i], 1e-4);
    }

    private String lowLatencyDialog(View piano) {
        // Returns the message of the dialog that the low latency button opens.
        piano.findViewById(R.id.btn_lowlatency).performClick();
        idle();
        return message();
    }

    private boolean keepsScreenOn() {
        // True only while the keep-screen-on bit is set in the window flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private void typeA() {
        // Sent to the activity, not to a view, so it goes through the activity's own key handling.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        idle();
    }

    /** 16-bit samples above the noise floor in the file the file driver writes (past its header). */
    private static long loudSamples(File wav) {
        try {
            byte[] b = Files.readAllBytes(wav.toPath());
            long n = 0;
            // Joins each little-endian byte pair into a signed 16-bit value and counts those whose
            // magnitude is above 64. For example, 0x41,0x00 gives 65 and counts, 0x40,0x00 gives
            // 64 and does not, and 0x00,0xFF gives -256 and counts. A read error returns -1.
            for (int i = 64; i + 1 < b.length; i += 2) if (Math.abs((short) ((b[i] & 0xff) | (b[i + 1] << 8))) > 64) n++;
            return n;
        } catch (Exception e) {
            return -1;
        }
    }

    /** A one-track MIDI file: middle C every half second, beats times. */
    private static byte[] longMidi(int beats) throws Exception {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        // Each beat adds eight bytes to the track.
        for (int i = 0; i < beats; i++) track.write(new byte[]{0, (byte) 0x90, 60, 100, 0x60, (byte) 0x80, 60, 0});
        track.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60, 'M', 'T', 'r', 'k'});
        // The length is known only after all events are written; 1200 beats give 1200 * 8 + 4 =
        // 9604 bytes.
        int n = track.size();
        // Writes the track length as four big-endian bytes; 9604 becomes 00 00 25 84.
        file.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        track.writeTo(file);
        return file.toByteArray();
    }
}
