// Stand-in for the MIDI file library's note on event.
package d.c.a.c;

public class e_2 extends Event {
    private final int channel;
    private final int note;
    private final int velocity;

    /**
     * delta is not kept: the track works out delta times from the ticks.
     */
    public e_2(long tick, long delta, int channel, int note, int velocity) {
        super(tick);
        this.channel = channel;
        this.note = note;
        this.velocity = velocity;
    }

    @Override
    public byte[] getBytes() {
        return new byte[] {(byte) (0x90 | channel), (byte) note, (byte) velocity};
    }
}
