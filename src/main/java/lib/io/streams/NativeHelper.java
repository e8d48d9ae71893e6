package lib.io.streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helper. readBytes reads a stream to its end; init is called by every Stopwatch.
 */
public class NativeHelper {

    /**
     * Nothing needs setting up; Stopwatch calls this with -1.
     */
    public static void init(int mode) {
    }

    /**
     * Returns every byte left in the stream. The stream is not closed.
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
