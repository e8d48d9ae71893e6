// Stand-in for the MIDI file library's event base: an event's tick and the bytes written after
// its delta time.
package d.c.a.c;

public abstract class Event {
    private final long tick;

    protected Event(long tick) {
        this.tick = tick;
    }

    public long getTick() {
        return tick;
    }

    /**
     * The event as written in a track, without its delta time.
     */
    public abstract byte[] getBytes();
}
