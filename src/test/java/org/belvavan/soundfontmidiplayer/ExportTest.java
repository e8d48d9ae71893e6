package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.belvavan.stubs.DocumentsProviderStandIn;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

/**
 * A playlist row exported to Ogg Vorbis, from the long press to the file in the SoundFont
 * folder and in the save location; the Stop button; the gates before an export starts.
 */
public class ExportTest extends AppTestBase {
    private static final String AUTH = DocumentsProviderStandIn.AUTHORITY;

    @Test
    public void firstTrackIsRenderedToOggInBothPlacesAndStopEndsAnExport() throws Exception {
        launch(null);
        grantSaveLocation(locationDialog());
        addMidi("ode_to_joy.mid");
        addSilentMidi("silent.mid", 600); // ten minutes without a note
        assertTrue(waitFor(20000, () -> SoundFontPlayer.instance.hasSynth() && !activity.preparing.get()));

        PcmTap.loudSamples = 0;
        longPressAndChoose(0, 2); // Export touched item as ogg file
        choose(1); // 45Kbps, Lowest quality & size
        assertTrue(waitFor(60000, () -> "Export finished".equals(message())));
        AlertDialog finished = ShadowAlertDialog.getLatestAlertDialog();
        // Rendered, not played aloud: at most the one buffer in flight as the export starts.
        assertTrue(String.valueOf(PcmTap.loudSamples), PcmTap.loudSamples < 2048);
        long written = PcmTap.samples;
        assertTrue(waitFor(5000, () -> PcmTap.samples > written)); // normal output is back
        Ogg music = exported("ode_to_joy_mid_Q-1_SYNTHGMS.SF2.ogg");
        assertEquals(44100, music.rate);
        assertEquals(45000, music.nominal); // libvorbisenc's bitrate for quality -0.1
        double midi = MidiSystem.getSequence(asset("ode_to_joy.mid")).getMicrosecondLength() / 1e6;
        assertTrue(music.seconds + " s", music.seconds >= midi);

        // The silent track, stopped with the Stop button after a few seconds of audio.
        File silentOgg = new File(settings().getSoundfontDir(), "exported/silent_mid_Q-1_SYNTHGMS.SF2.ogg");
        longPressAndChoose(1, 2);
        choose(1);
        assertTrue(waitFor(60000, () -> silentOgg.length() > 16000));
        TextView status = page(0).findViewById(R.id.tv_export);
        assertTrue(waitFor(2000, () -> status.getText().toString().contains("silent.mid")));
        page(0).findViewById(R.id.btn_stopmidi).performClick();
        idle();
        assertEquals("Stop export?", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != finished
                && "Export finished".equals(message())));
        assertFalse(SoundFontPlayer.instance.isExporting());
        assertEquals(View.GONE, status.getVisibility());
        Ogg silent = exported(silentOgg.getName());
        assertTrue(silent.seconds + " s", silent.seconds > 5 && silent.seconds < 300);

        // Sound, not silence (FluidSynth's dither keeps silence above zero bits): from start to
        // end of the MIDI file the stream takes far more bits than silence, after it (plus the
        // notes' release) no more. The length beyond is silence rendered while the app waits.
        double quiet = silent.kbps(0, 10);
        assertTrue(music.kbps(0, midi) + " vs " + quiet, music.kbps(0, midi) > 1.5 * quiet);
        assertTrue(music.kbps(midi - 2.5, midi) > 1.5 * quiet);
        assertTrue(music.kbps(midi + 3, music.seconds) < 1.5 * quiet);
    }

    @Test
    public void exportIsGatedBySaveLocationLockAndLowLatencyMode() throws Exception {
        launch(null);
        Dialog ask = locationDialog();
        ask.findViewById(R.id.grehlib_saf_btn_permission).performClick();
        answer(1000, null); // the picker closed without a choice
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        addMidi("scale.mid");
        assertTrue(waitFor(20000, () -> SoundFontPlayer.instance.hasSynth() && !activity.preparing.get()));

        // No save location: the export does not start, no quality is asked.
        AlertDialog menu = longPressAndChoose(0, 2);
        assertSame(menu, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(SoundFontPlayer.instance.isExporting());

        page(3).findViewById(R.id.btn_setting_savelocation).performClick();
        grantSaveLocation(locationDialog());
        longPressAndChoose(0, 3); // Export whole playlist
        assertEquals("Its a locked feature. Requires unlock app.", message());
        assertFalse(SoundFontPlayer.instance.isExporting());

        page(1).findViewById(R.id.btn_lowlatency).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(20000, () -> "Low Latency mode active".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, SoundFontPlayer.instance.getSynth().get_using_native_audio_driver());
        longPressAndChoose(0, 2);
        assertEquals("Low Latency mode is active cannot export audio. Switch to AudioTrack mode.", message());
        assertFalse(SoundFontPlayer.instance.isExporting());
        assertEquals(0, new File(settings().getSoundfontDir(), "exported").list().length);
    }

    /** The pages of an exported Ogg Vorbis stream, checked against its copy in the save location. */
    private Ogg exported(String name) throws Exception {
        byte[] made = Files.readAllBytes(new File(settings().getSoundfontDir(), "exported/" + name).toPath());
        assertArrayEquals(made, Files.readAllBytes(new File(storage, "Music/exported/" + name).toPath()));
        return new Ogg(made);
    }

    /** An Ogg Vorbis stream read page by page: identification header, audio pages, length. */
    static class Ogg {
        int rate, nominal;
        double seconds;
        final List<double[]> audio = new ArrayList<>(); // start s, end s, bytes

        Ogg(byte[] b) {
            ByteBuffer in = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
            int p = 0, page = 0, flags = 0;
            long granule = 0;
            while (p < b.length) {
                assertEquals("OggS", new String(b, p, 4));
                flags = b[p + 5];
                int segments = b[p + 26] & 0xff, body = 0, start = p + 27 + segments;
                for (int i = 0; i < segments; i++) body += b[p + 27 + i] & 0xff;
                long end = in.getLong(p + 6);
                if (page == 0) {
                    assertEquals("\u0001vorbis", new String(b, start, 7));
                    assertEquals(2, b[start + 11]);
                    rate = in.getInt(start + 12);
                    nominal = in.getInt(start + 20);
                } else if (page == 1) {
                    assertEquals("\u0003vorbis", new String(b, start, 7)); // comment, then setup header
                } else {
                    audio.add(new double[]{(double) granule / rate, (double) end / rate, body});
                }
                if (end > 0) granule = end;
                page++;
                p = start + body;
            }
            assertEquals(4, flags & 4); // the last page ends the stream
            assertTrue(audio.size() > 1);
            seconds = (double) granule / rate;
        }

        /** Bit rate of the audio pages lying within from..to seconds. */
        double kbps(double from, double to) {
            double bytes = 0, first = to, last = from;
            for (double[] a : audio) {
                if (a[0] < from || a[1] > to) continue;
                bytes += a[2];
                first = Math.min(first, a[0]);
                last = Math.max(last, a[1]);
            }
            return last > first ? bytes * 8 / 1000 / (last - first) : 0;
        }
    }

    private void grantSaveLocation(Dialog ask) {
        ask.findViewById(R.id.grehlib_saf_btn_permission).performClick();
        new File(storage, "Music").mkdir();
        answer(1000, DocumentsContract.buildTreeDocumentUri(AUTH, "Music"));
    }

    private void addMidi(String asset) throws Exception {
        try (InputStream in = asset(asset)) {
            Files.copy(in, new File(storage, asset).toPath());
        }
        pickMidi(asset);
    }

    /** A MIDI file of the given length holding no note. */
    private void addSilentMidi(String name, int seconds) throws Exception {
        Sequence s = new Sequence(Sequence.PPQ, 480); // at 120 bpm: 960 ticks a second
        s.createTrack().add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 100), 960L * seconds));
        MidiSystem.write(s, 0, new File(storage, name));
        pickMidi(name);
    }

    private void pickMidi(String name) {
        page(0).findViewById(R.id.btn_loadmidi).performClick();
        answer(6, DocumentsContract.buildDocumentUri(AUTH, name));
    }

    private static InputStream asset(String name) throws Exception {
        return RuntimeEnvironment.getApplication().getAssets().open("midi/" + name);
    }

    /** Long-presses a playlist row and picks a menu entry; returns the menu. */
    private AlertDialog longPressAndChoose(int row, int choice) {
        ListView list = page(0).findViewById(R.id.lv_playlist);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        choose(choice);
        return menu;
    }

    private static void choose(int item) {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        idle();
    }

}
