// Stand-in for the MIDI file library's track: events kept in tick order, written as an MTrk chunk
// with variable-length delta times and an end-of-track event.
package d.c.a;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import d.c.a.c.Event;

public class b {
    private final List<Event> events = new ArrayList<>();

    /**
     * Drops all events.
     */
    public void a() {
        events.clear();
    }

    /**
     * Adds an event after every event whose tick is not later.
     */
    public void b(Event event) {
        int i = events.size();
        while (i > 0 && events.get(i - 1).getTick() > event.getTick()) {
            i--;
        }
        events.add(i, event);
    }

    /**
     * The whole MTrk chunk.
     */
    byte[] chunk() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        long lastTick = 0;
        for (Event event : events) {
            writeVariableLength(body, event.getTick() - lastTick);
            lastTick = event.getTick();
            byte[] bytes = event.getBytes();
            body.write(bytes, 0, bytes.length);
        }
        // end of track, right after the last event
        body.write(0);
        body.write(0xFF);
        body.write(0x2F);
        body.write(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('M');
        out.write('T');
        out.write('r');
        out.write('k');
        a.writeInt(out, body.size(), 4);
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    /**
     * Seven bits a byte, most significant first, the high bit set on all but the last.
     */
    static void writeVariableLength(ByteArrayOutputStream out, long value) {
        int shift = 7;
        while ((value >> shift) != 0 && shift < 28) {
            shift += 7;
        }
        for (shift -= 7; shift > 0; shift -= 7) {
            out.write((int) ((value >> shift) & 0x7F) | 0x80);
        }
        out.write((int) (value & 0x7F));
    }
}
