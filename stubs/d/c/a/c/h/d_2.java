// Stand-in for the MIDI file library's time signature meta event (at tick 0; 4/4 until set).
package d.c.a.c.h;

import d.c.a.c.Event;

public class d_2 extends Event {
    private int numerator = 4;
    private int denominator = 4;
    private int clocksPerClick = 24;
    private int thirtySecondsPerQuarter = 8;

    public d_2() {
        super(0);
    }

    /**
     * Sets numerator, denominator (a power of two, e.g. 4), MIDI clocks per metronome click and
     * 32nd notes per quarter note.
     */
    public void i(int numerator, int denominator, int clocksPerClick, int thirtySecondsPerQuarter) {
        this.numerator = numerator;
        this.denominator = denominator;
        this.clocksPerClick = clocksPerClick;
        this.thirtySecondsPerQuarter = thirtySecondsPerQuarter;
    }

    @Override
    public byte[] getBytes() {
        // The file holds the denominator as a power of two.
        int power = Integer.numberOfTrailingZeros(denominator);
        return new byte[] {(byte) 0xFF, 0x58, 4, (byte) numerator, (byte) power,
                (byte) clocksPerClick, (byte) thirtySecondsPerQuarter};
    }
}
