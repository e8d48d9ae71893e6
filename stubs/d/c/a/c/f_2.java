// Stand-in for the MIDI file library's pitch bend event.
package d.c.a.c;

public class f_2 extends Event {
    private final int channel;
    private int lsb;
    private int msb;

    public f_2(long tick, int channel, int lsb, int msb) {
        super(tick);
        this.channel = channel;
        this.lsb = lsb;
        this.msb = msb;
    }

    /**
     * Sets the 14-bit bend amount (0..16383, 8192 is no bend).
     */
    public void h(int amount) {
        lsb = amount & 0x7F;
        msb = (amount >> 7) & 0x7F;
    }

    @Override
    public byte[] getBytes() {
        return new byte[] {(byte) (0xE0 | channel), (byte) lsb, (byte) msb};
    }
}
