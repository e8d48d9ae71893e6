/*
 * Stand-in for com.ideaheap.io.VorbisFileOutputStream of the Ogg Vorbis encoder: encodes
 * interleaved 16-bit samples into an Ogg Vorbis file with Debian's libvorbisenc, through the JNI
 * library vorbisjni (stubs/jni/vorbisjni.c).
 */
package com.ideaheap.io;

import java.io.IOException;
import java.io.OutputStream;

public class VorbisFileOutputStream extends OutputStream {

    static {
        System.loadLibrary("vorbisjni");
    }

    /** Native encoder, 0 once closed. */
    private long handle;

    /**
     * Creates the file and writes the Vorbis headers. The format and the VBR quality come from
     * info.
     */
    public VorbisFileOutputStream(String fileName, VorbisInfo info) throws IOException {
        handle = nativeOpen(fileName, info.channels, info.sampleRate, info.quality);
        if (handle == 0) {
            throw new IOException("Cannot create Ogg Vorbis file " + fileName);
        }
    }

    /**
     * Encodes length interleaved 16-bit samples from offset (length / channels frames).
     */
    public synchronized void write(short[] samples, int offset, int length) throws IOException {
        if (handle == 0) {
            throw new IOException("Stream closed");
        }
        if (nativeWrite(handle, samples, offset, length) != 0) {
            throw new IOException("Ogg Vorbis write failed");
        }
    }

    /** Bytes are not samples: only write(short[], int, int) encodes. */
    @Override
    public void write(int b) throws IOException {
        throw new IOException("Write 16-bit samples with write(short[], int, int)");
    }

    /** Ends the stream and closes the file. Later calls do nothing. */
    @Override
    public synchronized void close() throws IOException {
        if (handle == 0) {
            return;
        }
        int result = nativeClose(handle);
        handle = 0;
        if (result != 0) {
            throw new IOException("Ogg Vorbis close failed");
        }
    }

    private static native long nativeOpen(String fileName, int channels, int sampleRate, float quality);

    private static native int nativeWrite(long handle, short[] samples, int offset, int length);

    private static native int nativeClose(long handle);
}
