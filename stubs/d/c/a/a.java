// Stand-in for the MIDI file library's file: writes a Standard MIDI File, format 1, with the given
// division (ticks per quarter note) and the tracks in order.
package d.c.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class a {
    private final int resolution;
    private final List<b> tracks;

    public a(int resolution, List<b> tracks) {
        this.resolution = resolution;
        this.tracks = tracks;
    }

    /**
     * Writes the file.
     */
    public void a(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('M');
        out.write('T');
        out.write('h');
        out.write('d');
        writeInt(out, 6, 4);
        writeInt(out, 1, 2);
        writeInt(out, tracks.size(), 2);
        writeInt(out, resolution, 2);
        for (b track : tracks) {
            byte[] chunk = track.chunk();
            out.write(chunk, 0, chunk.length);
        }
        FileOutputStream stream = new FileOutputStream(file);
        try {
            out.writeTo(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Big-endian, in the given number of bytes.
     */
    static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }
}
