/*
 * Drives the Piano page, its instrument picker and the full piano screen with synthetic touches,
 * clicks and key presses, then checks what was played. Each test starts the app through
 * startOnPage, starts the player's MIDI recorder and clears the PcmTap counter, so waitFor can
 * tell that a voice reached the AudioTrack. At the end recordedNotes saves the recording to
 * take.mid in the test storage and parses it by hand into strings such as "on 48" or "program 0
 * 7", which are compared in order.
 */
package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chengtao.pianoview.view.PianoView;

import org.belvavan.activities.PianoActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Piano page, the instrument list and the piano screen, heard through the real synth. Notes are
 * read back from a MIDI recording made while playing (the app's recorder sees what the synth's
 * message handler got).
 */
public class PianoTest extends AppTestBase {

    @Test
    public void pianoPageKeysSlideOctavesAndPhysicalKeyboard() throws Exception {
        View page = startOnPage(1);
        SoundFontPlayer.instance.midiRecorder.start();
        // Zeroed before the first key, so the wait below counts only sound from this test's notes.
        PcmTap.loudSamples = 0;
        ImageView c = page.findViewById(R.id.key_c);
        ImageView cSharp = page.findViewById(R.id.key_csharp);
        touch(page, c, MotionEvent.ACTION_DOWN, 0);
        assertEquals(R.drawable.white_down, shadowOf(c.getDrawable()).getCreatedFromResId());
        assertTrue("a voice sounds", waitFor(5000, () -> PcmTap.loudSamples > 0));
        // the finger slides from C onto C#
        touch(page, c, MotionEvent.ACTION_MOVE, cSharp.getLeft() - c.getLeft());
        assertEquals(R.drawable.white_up, shadowOf(c.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.black_down, shadowOf(cSharp.getDrawable()).getCreatedFromResId());
        // The up event is also sent at the C# position, so the release lands on the key the finger
        // ended on and C# is drawn up again.
        touch(page, c, MotionEvent.ACTION_UP, cSharp.getLeft() - c.getLeft());
        assertEquals(R.drawable.black_up, shadowOf(cSharp.getDrawable()).getCreatedFromResId());

        TextView octave = page.findViewById(R.id.tv_octave);
        // Six presses are more than enough to reach the floor: C played 48 above, which is octave
        // 4 at twelve notes an octave, and the label stops at 0, so the next tap plays note 0.
        for (int i = 0; i < 6; i++) page.findViewById(R.id.btn_octave_minus).performClick();
        assertEquals("0", octave.getText().toString());
        tap(page, c);
        // Twelve presses from 0 stop at 10, so the tap plays 12 × 10 = 120 and the W key's C#
        // plays 121.
        for (int i = 0; i < 12; i++) page.findViewById(R.id.btn_octave_plus).performClick();
        assertEquals("10", octave.getText().toString());
        tap(page, c);
        press(KeyEvent.KEYCODE_W); // the physical keyboard's C#

        // "ignore QWERTY keyboard" on the Setting page silences the physical keyboard
        ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(2);
        idle();
        // Once the box is ticked, the A key adds nothing, which is why the expected list ends at
        // 121.
        activity.viewHolder.pageViews.get("Setting").findViewById(R.id.chk_ignore_kb_events).performClick();
        press(KeyEvent.KEYCODE_A);
        assertEquals(Arrays.asList("on 48", "off 48", "on 49", "off 49", "on 0", "off 0", "on 120", "off 120",
                "on 121", "off 121"), recordedNotes());
    }

    @Test
    public void instrumentPickSelectsPresetAndPlaysPreview() throws Exception {
        View page = startOnPage(1);
        // The synth's preset names: the picker dialog must list exactly as many rows and show the
        // name at row 7.
        String[] names = (String[]) SoundFontPlayer.instance.getSynth().N_setget(10, null);
        assertTrue(names.length > 10);
        SoundFontPlayer.instance.midiRecorder.start();
        PcmTap.loudSamples = 0;
        page.findViewById(R.id.btn_select_instrument).performClick();
        assertEquals(names.length, pick(7));
        assertEquals(names[7], ((TextView) page.findViewById(R.id.tv_selected_instrument)).getText().toString());
        assertEquals(names[7], SoundFontPlayer.instance.presetName);
        assertTrue("the preview sounds", waitFor(5000, () -> PcmTap.loudSamples > 0));
        Thread.sleep(1500); // program 7 on channel 0, then middle C for a second
        assertEquals(Arrays.asList("program 0 7", "on 60", "off 60"), recordedNotes());
    }

    @Test
    public void fullPianoKeysPlayAndScroll() throws Exception {
        View page = startOnPage(1);
        page.findViewById(R.id.btn_full_piano).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PianoActivity.class.getName(), intent.getComponent().getClassName());
        // The main activity is paused before the piano screen is built, as happens when one
        // activity starts over another.
        controller.pause();
        PianoActivity piano = Robolectric.buildActivity(PianoActivity.class, intent).setup().get();
        idle();
        PianoView keys = piano.findViewById(R.id.pv);
        SeekBar seekBar = piano.findViewById(R.id.sb);
        int white = keys.b();
        SoundFontPlayer.instance.midiRecorder.start();
        PcmTap.loudSamples = 0;

        // With the bar at 0 the keyboard is scrolled to its left end, which is what makes the next
        // two taps land on notes 21 and 22.
        seekBar.setProgress(0);
        tap(keys, white / 2, keys.getHeight() - 2); // A0, the lowest key
        assertTrue("a voice sounds", waitFor(5000, () -> PcmTap.loudSamples > 0));
        tap(keys, white, 2); // A#0, the black key over the first two white keys
        // Each arrow click moves the bar one step: right from 0 gives 1, and two left clicks stop
        // at 0 rather than going below it.
        piano.findViewById(R.id.iv_right_arrow).performClick();
        assertEquals(1, seekBar.getProgress());
        piano.findViewById(R.id.iv_left_arrow).performClick();
        piano.findViewById(R.id.iv_left_arrow).performClick();
        assertEquals(0, seekBar.getProgress());
        seekBar.setProgress(100);
        tap(keys, keys.getWidth() - white / 2, keys.getHeight() - 2); // C8, the highest key
        // At 100 the right arrow leaves the bar at 100, the upper end.
        piano.findViewById(R.id.iv_right_arrow).performClick();
        assertEquals(100, seekBar.getProgress());

        String[] names = (String[]) SoundFontPlayer.instance.getSynth().N_setget(10, null);
        piano.findViewById(R.id.btn_select_instrument).performClick();
        idle();
        // The full screen has its own instrument picker, and choosing row 3 records program 3 and
        // the preview's middle C after the three keys.
        assertEquals(names.length, pick(3));
        assertEquals(names[3], ((TextView) piano.findViewById(R.id.tv_selected_instrument)).getText().toString());
        Thread.sleep(1500);
        assertEquals(Arrays.asList("on 21", "off 21", "on 22", "off 22", "on 108", "off 108", "program 0 3",
                "on 60", "off 60"), recordedNotes());
    }

    /** Launches the app, waits for the synth and shows the given page. */
    private View startOnPage(int index) throws Exception {
        launch(null);
        // Pages are switched only after the synth is ready.
        assertTrue(waitFor(20000, () -> SoundFontPlayer.instance.hasSynth()));
        ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(index);
        idle();
        // Page views are keyed by title, so the index is first mapped through pageTitles.
        return activity.viewHolder.pageViews.get(activity.viewHolder.pageTitles[index]);
    }

    /** A touch at the key's centre, dx to the right, handed to the page as the window would. */
    private static void touch(View page, View key, int action, float dx) {
        // The point starts at the key's centre in its own coordinates, and dx shifts it sideways,
        // for example by the distance between two keys to reach the neighbouring key.
        float x = key.getWidth() / 2f + dx;
        float y = key.getHeight() / 2f;
        // Each step up the tree adds the child's offset in its parent and subtracts the parent's
        // scroll, until the point is in the page's coordinates. The key is expected to be a
        // descendant of page.
        for (View v = key; v != page; v = (View) v.getParent()) {
            x += v.getLeft() - ((View) v.getParent()).getScrollX();
            y += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Sending the event to the page, as the window would, is what lets a move that started on
        // C end on C#.
        page.dispatchTouchEvent(event);
        // The event is recycled after dispatch because obtain takes it from a pool.
        event.recycle();
    }

    private static void tap(View page, View key) {
        touch(page, key, MotionEvent.ACTION_DOWN, 0);
        touch(page, key, MotionEvent.ACTION_UP, 0);
    }

    /**
     * Taps at a point already given in the view's own coordinates, with down and up sharing one
     * timestamp.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void press(int keyCode) {
        // Key events go through the activity, so its key handling and the ignore setting both
        // apply.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Clicks a row of the list dialog just shown; the number of rows. */
    private static int pick(int position) {
        // Idling lets the dialog opened by the last click appear before it is looked up.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(dialog).getView();
        // The row's position also serves as its id.
        list.performItemClick(list, position, position);
        return list.getAdapter().getCount();
    }

    /**
     * The notes and program changes of the recording, the program change that opens it left out and
     * repeats of one event (the forwarder and the synth's handler both record a note) taken once.
     */
    private List<String> recordedNotes() {
        try {
            // The file is rewritten on each call and holds everything recorded since the recorder
            // started.
            File file = new File(storage, "take.mid");
            SoundFontPlayer.instance.midiRecorder.saveToFile(file.getPath());
            byte[] b = Files.readAllBytes(file.toPath());
            List<String> events = new ArrayList<>();
            // A MIDI file header takes 14 bytes: a four-byte tag, a four-byte length, then six
            // bytes of format, track count and division. Each track chunk that follows has its own
            // tag and a big-endian four-byte length.
            for (int i = 14; i < b.length; ) { // after the header, one track chunk after another
                // end is the first byte past this chunk, the 8 header bytes plus the length. For
                // example, a length of 20 at i = 14 gives end = 42.
                int end = i + 8 + ((b[i + 4] & 0xFF) << 24 | (b[i + 5] & 0xFF) << 16 | (b[i + 6] & 0xFF) << 8 | b[i + 7] & 0xFF);
                for (i += 8; i < end; ) {
                    while ((b[i++] & 0x80) != 0) ; // delta time
                    int status = b[i++] & 0xFF;
                    String e = null;
                    if (status == 0xFF) {
                        // Meta events are skipped whole: past the type byte, the single length
                        // byte and that many data bytes. For example, an end-of-track FF 2F 00
                        // moves i on by 2.
                        i += 1 + b[i + 1] + 1;
                    } else if ((status & 0xF0) == 0xC0) {
                        // A program change has one data byte, the program, and the channel is the
                        // low nibble of the status byte.
                        e = "program " + (status & 0x0F) + " " + b[i++];
                    } else {
                        // Every other channel message is stepped over as two data bytes, and only
                        // note-on and note-off are kept, by their key number.
                        String kind = (status & 0xF0) == 0x90 ? "on " : (status & 0xF0) == 0x80 ? "off " : null;
                        if (kind != null) e = kind + b[i];
                        i += 2;
                    }
                    // An event equal to the one just added is dropped, so a note recorded twice in
                    // a row appears once.
                    if (e != null && !(events.isEmpty() ? "" : events.get(events.size() - 1)).equals(e)) events.add(e);
                }
            }
            // Starting the sublist at 1 needs at least one event. With none it throws, and the
            // catch turns that into an AssertionError.
            return events.subList(1, events.size());
        } catch (Exception e) {
            // Any I/O or parsing failure, such as an index running past the end of the bytes,
            // fails the test.
            throw new AssertionError(e);
        }
    }
}
