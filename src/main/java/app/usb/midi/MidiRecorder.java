/*
 * Records live MIDI input into two tracks and writes them as a file at 480 ticks per quarter note.
 * start() resets state, puts the time signature and tempo into firstTrack, enables recording and
 * records the current preset as a program change on channel 0. The record methods then append
 * timestamped events to secondTrack while recording is true. saveToFile() stops recording and
 * writes both tracks. Each event's tick comes from the stopwatch's elapsed time, scaled by
 * toTicks() using the tempo's microseconds per quarter note.
 */
package app.usb.midi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import greh.log.Log;
import greh.timing.Stopwatch;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

public class MidiRecorder {

    /**
     * Every recorded channel event goes into secondTrack; firstTrack receives only timeSignature
     * and tempo in start().
     */
    d.c.a.b secondTrack;
    d.c.a.b firstTrack;

    private Stopwatch timer = new Stopwatch();
    d.c.a.c.h.d_2 timeSignature = new d.c.a.c.h.d_2();
    d.c.a.c.h.c_2 tempo = new d.c.a.c.h.c_2();
    /**
     * Gates every record method and saveToFile(); only start() sets it true, and reset() and
     * saveToFile() clear it.
     */
    private boolean recording;

    public MidiRecorder() {
        recording = false;
    }

    /**
     * Divides millis by the truncated ratio mpqn / ticksPerQuarterNote. Example: mpqn 500000 with
     * 480 gives 1041.67, truncated to 1041, so 10000 ms becomes 9 ticks. If mpqn is below
     * ticksPerQuarterNote, the divisor truncates to 0 and the long division throws
     * ArithmeticException, which each record method catches and logs.
     */
    public static int toTicks(int ticksPerQuarterNote, int mpqn, int millis) {

        // ticksPerQuarterNote default 480
        final float resolution = (float) mpqn / ticksPerQuarterNote;
        return (int) (millis / (long) resolution);
    }

    public void recordEvent(int channel, int controller, int value) {
        if (!recording)
            return;

        try {

            // Tick start
            int ticksPerQuarterNote = 480;
            int mpqn = tempo.i(); // microseconds per quarter note

            // The cast binds before the multiplication, so the elapsed value is truncated to an
            // int first and then multiplied by 1000.
            int currentMillis = (int)timer.elapsed() * 1000;
            int tick1 = toTicks(ticksPerQuarterNote, mpqn, currentMillis);

            d.c.a.c.b sme = new d.c.a.c.b(tick1, 0L, channel, controller, value);
            secondTrack.b(sme);

        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    /**
     * recording is cleared first so the record methods return early. The tracks and events end up
     * null, and only start() recreates them.
     */
    public void reset() {
        try {

            recording = false;
            timer.reset();
            if (firstTrack != null) {
                firstTrack.a();
                firstTrack = null;
            }
            if (secondTrack != null) {
                secondTrack.a();
                secondTrack = null;
            }
            timeSignature = null;
            tempo = null;
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void recordNoteEvent(boolean on, int currentChannel, int key, int velocity) {
        if (!recording)
            return;

        try {

            // Tick start
            int ticksPerQuarterNote = 480;
            int mpqn = tempo.i(); // microseconds per quarter note
            int currentMillis = (int)timer.elapsed() * 1000;
            int tick1 = toTicks(ticksPerQuarterNote, mpqn, currentMillis);
            // deltaTicks is derived from timer.lap(); this is the only method here that calls
            // lap(), while the others read elapsed() only.
            int deltaMillis = (int)timer.lap() * 1000;
            int deltaTicks = toTicks(ticksPerQuarterNote, mpqn, deltaMillis);

            if (on) {
                d.c.a.c.e_2 note = new d.c.a.c.e_2(tick1, deltaTicks, currentChannel, key, velocity);
                secondTrack.b(note);

            } else {
                // note off is written with velocity 0
                d.c.a.c.d_2 note = new d.c.a.c.d_2(tick1, deltaTicks, currentChannel, key,
                        0);
                secondTrack.b(note);
            }

        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    public void recordPitchBend(int channel, int amount) {
        if (!recording)
            return;
        try {

            // Tick start
            int ticksPerQuarterNote = 480;
            int mpqn = tempo.i(); // microseconds per quarter note
            int currentMillis = (int)timer.elapsed() * 1000;
            int tick1 = toTicks(ticksPerQuarterNote, mpqn, currentMillis);

            // The event is built with both data values 0 and gets the bend amount through h()
            // before it is added.
            d.c.a.c.f_2 bendEvent = new d.c.a.c.f_2(tick1, channel, 0, 0);
            bendEvent.h(amount);
            secondTrack.b(bendEvent);

        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    public void recordProgramChange(int currentChannel, int programNumber) {
        if (!recording)
            return;
        try {

            // Tick start
            int ticksPerQuarterNote = 480;
            int mpqn = tempo.i(); // microseconds per quarter note
            int currentMillis = (int)timer.elapsed() * 1000;
            int tick1 = toTicks(ticksPerQuarterNote, mpqn, currentMillis);

            d.c.a.c.g sme = new d.c.a.c.g(tick1,
                    currentChannel, programNumber);
            secondTrack.b(sme);

        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    public void start() {
        // reset() clears recording and releases the old tracks before new ones are built, so a
        // repeated start() discards anything unsaved.
        reset();

        secondTrack = new d.c.a.b();
        firstTrack = new d.c.a.b();

        timeSignature = new d.c.a.c.h.d_2();
        tempo = new d.c.a.c.h.c_2();

        timeSignature.i(4, 4, 24, 8);
        tempo.j(120.0F);

        firstTrack.b(timeSignature);
        firstTrack.b(tempo);

        // This must be set before recordProgramChange(), which otherwise returns early without
        // recording the current preset.
        recording = true;

        recordProgramChange(0, SoundFontPlayer.instance.presetIndex);
    }

    public void saveToFile(String file) {
        if (recording == false)
            return;
        // Cleared before writing, so no further events are appended during the write and a second
        // call returns early.
        recording = false;

        try {

            Log.logTagged(this, "writing midi file " + file);

            ArrayList tracks = new ArrayList();
            tracks.add(firstTrack);
            tracks.add(secondTrack);
            // 480 matches the ticksPerQuarterNote each record method uses, so the written tick
            // values line up with the file's resolution.
            d.c.a.a mf = new d.c.a.a(480, tracks);

            File newfile = new File(file);
            try {
                // A failed write is logged here, and the completion message below is still logged
                // afterwards.
                mf.a(newfile);
            } catch (IOException e1) {
                Log.logException(e1);
            }

        } catch (Exception ex) {
            Log.logException(ex);
        }
        Log.logTagged(this, "writing of midi file " + file + " completed");
    }
}
