/*
 * Records MIDI on the Piano page and reads the saved file back with javax.sound.midi. start
 * launches the app, waits for the synth and answers the save-location dialog, either by granting
 * the storage root through the tree picker or by pressing the dialog's positive button. One test
 * plays three keys and checks the file's name, its copy in the save location, its tempo, its time
 * signature and its events. The other records an instrument pick and USB input without a save
 * location, and checks that the file stays only in the SoundFont folder.
 */
package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.usb.midi.UsbMidiListener;

import org.belvavan.stubs.DocumentsProviderStandIn;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class RecordMidiTest extends AppTestBase {

    /**
     * Set by start, so each test calls it first.
     */
    private View piano;
    private Button record;

    /** Starts the app, waits for the synth and answers the start's save location dialog. */
    private void start(boolean grant) throws Exception {
        launch(null);
        assertTrue(waitFor(20000, () -> SoundFontPlayer.instance.hasSynth()));
        // The last showing dialog that has the permission button is used, so a dismissed one is
        // passed over.
        Dialog saf = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.grehlib_saf_btn_permission) != null) saf = d;
        }
        assertNotNull("save location dialog", saf);
        if (grant) {
            // The system's tree picker grants the whole storage folder.
            saf.findViewById(R.id.grehlib_saf_btn_permission).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
            // The result is delivered straight to the activity, as if the user had picked the
            // provider's root folder.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(
                    DocumentsContract.buildTreeDocumentUri(DocumentsProviderStandIn.AUTHORITY, ".")));
        } else {
            ((AlertDialog) saf).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
        piano = activity.viewHolder.pageViews.get("Piano");
        record = piano.findViewById(R.id.btn_record_midi);
    }

    private static void touch(View key, int action) {
        long t = SystemClock.uptimeMillis();
        // The point (1,1) lies just inside the key's top-left corner, in the key's own
        // coordinates.
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
        key.dispatchTouchEvent(e);
        e.recycle();
    }

    private static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string when no alert has been shown, so the startsWith checks fail
        // instead of throwing.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** The single recording in the SoundFont folder's recordings/. */
    private File recording() {
        // With no recordings folder, listFiles gives null and the length check throws, so a
        // missing save still fails the test.
        File[] saved = new File(SoundFontPlayer.instance.settings.getSoundfontDir(), "recordings").listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    /** The channel messages of the second track as {status, data1, data2, tick}. */
    private static List<int[]> events(Sequence seq) {
        List<int[]> out = new ArrayList<>();
        // Track 0 holds only meta events, and the channel messages are in track 1.
        Track t = seq.getTracks()[1];
        for (int i = 0; i < t.size(); i++) {
            MidiEvent ev = t.get(i);
            if (ev.getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) ev.getMessage();
                // Meta messages such as end of track are left out, and the tick is cut to int.
                out.add(new int[] {m.getStatus(), m.getData1(), m.getData2(), (int) ev.getTick()});
            }
        }
        return out;
    }

    @Test
    public void recordsThreePianoKeysAndSavesTheFileInBothPlaces() throws Exception {
        start(true);
        piano.findViewById(R.id.btn_questionmark_midirecording).performClick();
        idle();
        assertTrue(latestMessage().startsWith("Records midi events from USB MIDI Keyboard"));

        record.performClick();
        // The label switches between Record and Stop, which shows whether recording is on.
        assertEquals("Stop", record.getText().toString());
        int[] keys = {R.id.key_c, R.id.key_e, R.id.key_g};
        for (int id : keys) {
            // The 100 ms pauses put each event at a later tick. At 480 ticks a beat and 120 beats
            // a minute, a tick is about 1 ms, so each gap is close to 100 ticks.
            Thread.sleep(100);
            touch(piano.findViewById(id), MotionEvent.ACTION_DOWN);
            Thread.sleep(100);
            touch(piano.findViewById(id), MotionEvent.ACTION_UP);
        }
        record.performClick();
        assertEquals("Record", record.getText().toString());
        // The save message is polled until it reports the path.
        assertTrue(waitFor(5000, () -> latestMessage().startsWith("saved midi recording to ")));
        String said = latestMessage();

        File file = recording();
        String name = file.getName();
        // The name is eight digits, an underscore, six digits, an underscore, the preset name with
        // spaces turned into underscores, then .mid.
        assertTrue(name, name.matches("\\d{8}_\\d{6}_" + SoundFontPlayer.instance.presetName.replace(" ", "_") + "\\.mid"));
        assertTrue(said, said.endsWith("recordings/" + name));
        File copy = new File(storage, "recordings/" + name);
        // The copy in the storage's recordings folder must match the SoundFont folder's file byte
        // for byte.
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.file.Files.readAllBytes(copy.toPath()));

        assertEquals(1, MidiSystem.getMidiFileFormat(copy).getType());
        Sequence seq = MidiSystem.getSequence(copy);
        assertEquals(480, seq.getResolution());
        assertEquals(2, seq.getTracks().length);
        Track first = seq.getTracks()[0];
        MetaMessage tempo = null;
        // Meta type 0x51 is the tempo and 0x58 the time signature. The bytes 4, 2, 24, 8 mean 4/4
        // time (the denominator given as a power of two), 24 MIDI clocks a click and eight 32nd
        // notes a quarter.
        for (int i = 0; i < first.size(); i++) {
            MetaMessage m = (MetaMessage) first.get(i).getMessage();
            if (m.getType() == 0x51) tempo = m;
            else if (m.getType() == 0x58) assertArrayEquals(new byte[] {4, 2, 24, 8}, m.getData());
        }
        byte[] t = tempo.getData();
        // The tempo is three big-endian bytes of microseconds per quarter note: 60,000,000 /
        // 500,000 = 120.
        assertEquals(120, 60000000 / (((t[0] & 0xFF) << 16) | ((t[1] & 0xFF) << 8) | (t[2] & 0xFF)));

        List<int[]> ev = events(seq);
        // One program change, then a note-on and a note-off for each of the three keys.
        assertEquals(7, ev.size());
        assertEquals(0xC0, ev.get(0)[0]);
        assertEquals(SoundFontPlayer.instance.presetIndex, ev.get(0)[1]);
        int octave = activity.viewHolder.pianoView.octave;
        // The keys play C, E and G of the current octave: 12 × octave plus 0, 4 and 7.
        int[] notes = {12 * octave, 12 * octave + 4, 12 * octave + 7};
        for (int i = 0; i < 6; i++) {
            int[] e = ev.get(i + 1);
            // Even steps are note-ons and odd steps are note-offs, and i / 2 maps both events of a
            // pair to the same key.
            assertEquals(i % 2 == 0 ? 0x90 : 0x80, e[0]);
            assertEquals(notes[i / 2], e[1]);
            assertTrue("times grow", e[3] > ev.get(i)[3]);
        }
    }

    /**
     * Without a save location: an instrument pick (program change and its preview note) and USB
     * control change, pitch bend and notes are recorded once each; the file stays in the SoundFont
     * folder and the user hears that the copy failed.
     */
    @Test
    public void recordsPicksAndUsbInputAndKeepsTheFileWithoutSaveLocation() throws Exception {
        start(false);
        record.performClick();
        piano.findViewById(R.id.btn_select_instrument).performClick();
        idle();
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        list.performItemClick(null, 3, 3);
        Thread.sleep(1200); // the preview note lasts a second
        UsbMidiListener usb = SoundFontPlayer.instance.usbMidi.getMidiHandler();
        usb.j(null, 0, 0, 7, 100);
        usb.m(null, 0, 0, 10000);
        usb.l(null, 0, 0, 64, 90);
        Thread.sleep(50);
        usb.k(null, 0, 0, 64, 0);
        record.performClick();
        // No save location was granted, so the copy fails and the app reports this in a toast.
        assertTrue(waitFor(5000, () -> "Failed to save recording to save location.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new File(storage, "recordings").exists());

        File file = recording();
        assertTrue(file.getName(), file.getName().endsWith("_" + SoundFontPlayer.instance.presetName.replace(" ", "_") + ".mid"));
        List<int[]> ev = events(MidiSystem.getSequence(file));
        // The first entry is the program the recording opens with, before row 3 is picked. The
        // bend of 10000 is split into 7-bit halves: 16, then 78, since 78 × 128 + 16 = 10000.
        // Entries with two numbers leave the velocity unchecked.
        int[][] expected = {{0xC0, 0}, {0xC0, 3}, {0x90, 60}, {0x80, 60}, {0xB0, 7, 100}, {0xE0, 10000 & 0x7F, 10000 >> 7},
                {0x90, 64, 90}, {0x80, 64}};
        assertEquals(expected.length, ev.size());
        for (int i = 0; i < expected.length; i++) {
            for (int j = 0; j < expected[i].length; j++) assertEquals("event " + i, expected[i][j], ev.get(i)[j]);
            // Ticks may be equal here, because the USB events arrive within milliseconds of each
            // other.
            if (i > 0) assertTrue("event " + i, ev.get(i)[3] >= ev.get(i - 1)[3]);
        }
        // A one-second preview is about 960 ticks at 480 a beat and 120 beats a minute, and the
        // threshold of 800 leaves room for timing slack.
        assertTrue("a second between preview on and off", ev.get(3)[3] - ev.get(2)[3] > 800);
    }
}
