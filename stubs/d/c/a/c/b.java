// Stand-in for the MIDI file library's controller (control change) event.
package d.c.a.c;

public class b extends Event {
    private final int channel;
    private final int controller;
    private final int value;

    /**
     * delta is not kept: the track works out delta times from the ticks.
     */
    public b(long tick, long delta, int channel, int controller, int value) {
        super(tick);
        this.channel = channel;
        this.controller = controller;
        this.value = value;
    }

    @Override
    public byte[] getBytes() {
        return new byte[] {(byte) (0xB0 | channel), (byte) controller, (byte) value};
    }
}
