/*
 * Stand-in for com.ideaheap.io.VorbisInfo of the Ogg Vorbis encoder: the stream format handed to
 * VorbisFileOutputStream.
 */
package com.ideaheap.io;

public class VorbisInfo {

    /** Interleaved channels of the samples written. */
    public int channels;

    /** Samples per second and channel. */
    public int sampleRate;

    /** Vorbis VBR quality, -0.1 (lowest) to 1.0 (highest). */
    public float quality;
}
