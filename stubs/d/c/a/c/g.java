// Stand-in for the MIDI file library's program change event.
package d.c.a.c;

public class g extends Event {
    private final int channel;
    private final int program;

    public g(long tick, int channel, int program) {
        super(tick);
        this.channel = channel;
        this.program = program;
    }

    @Override
    public byte[] getBytes() {
        return new byte[] {(byte) (0xC0 | channel), (byte) program};
    }
}
