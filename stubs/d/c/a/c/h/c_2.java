// Stand-in for the MIDI file library's tempo meta event (at tick 0; 120 BPM until set).
package d.c.a.c.h;

import d.c.a.c.Event;

public class c_2 extends Event {
    private int mpqn = 500000;

    public c_2() {
        super(0);
    }

    /**
     * Microseconds per quarter note.
     */
    public int i() {
        return mpqn;
    }

    /**
     * Sets beats per minute.
     */
    public void j(float bpm) {
        mpqn = Math.round(60000000f / bpm);
    }

    @Override
    public byte[] getBytes() {
        return new byte[] {(byte) 0xFF, 0x51, 3, (byte) (mpqn >> 16), (byte) (mpqn >> 8), (byte) mpqn};
    }
}
