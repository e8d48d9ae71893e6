/*
 * Native side of the stand-in for com.ideaheap.io.VorbisFileOutputStream (the Ogg Vorbis encoder):
 * VBR encoding of interleaved 16-bit samples with Debian's libvorbisenc, pages written to a file.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <time.h>
#include <vorbis/vorbisenc.h>

typedef struct {
    FILE *file;
    int channels;
    ogg_stream_state os;
    vorbis_info vi;
    vorbis_comment vc;
    vorbis_dsp_state vd;
    vorbis_block vb;
} encoder;

/* Writes the pages ready in the stream (all of them when flush is set); -1 on a write error. */
static int write_pages(encoder *e, int flush)
{
    ogg_page og;
    while (flush ? ogg_stream_flush(&e->os, &og) : ogg_stream_pageout(&e->os, &og)) {
        if (fwrite(og.header, 1, og.header_len, e->file) != (size_t) og.header_len
                || fwrite(og.body, 1, og.body_len, e->file) != (size_t) og.body_len)
            return -1;
    }
    return 0;
}

/* Encodes the blocks the analysed samples make and writes the full pages. */
static int encode_blocks(encoder *e)
{
    ogg_packet op;
    while (vorbis_analysis_blockout(&e->vd, &e->vb) == 1) {
        vorbis_analysis(&e->vb, NULL);
        vorbis_bitrate_addblock(&e->vb);
        while (vorbis_bitrate_flushpacket(&e->vd, &op)) {
            ogg_stream_packetin(&e->os, &op);
            if (write_pages(e, 0))
                return -1;
        }
    }
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_ideaheap_io_VorbisFileOutputStream_nativeOpen(JNIEnv *env, jclass cls,
        jstring fileName, jint channels, jint sampleRate, jfloat quality)
{
    ogg_packet header, comment, code;
    const char *path = (*env)->GetStringUTFChars(env, fileName, NULL);
    encoder *e = calloc(1, sizeof *e);

    e->file = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, fileName, path);
    if (e->file == NULL) {
        free(e);
        return 0;
    }
    e->channels = channels;
    vorbis_info_init(&e->vi);
    if (vorbis_encode_init_vbr(&e->vi, channels, sampleRate, quality) != 0) {
        vorbis_info_clear(&e->vi);
        fclose(e->file);
        free(e);
        return 0;
    }
    vorbis_comment_init(&e->vc);
    vorbis_analysis_init(&e->vd, &e->vi);
    vorbis_block_init(&e->vd, &e->vb);
    ogg_stream_init(&e->os, (int) time(NULL));

    /* The three header packets go on pages of their own, before any audio. */
    vorbis_analysis_headerout(&e->vd, &e->vc, &header, &comment, &code);
    ogg_stream_packetin(&e->os, &header);
    ogg_stream_packetin(&e->os, &comment);
    ogg_stream_packetin(&e->os, &code);
    write_pages(e, 1);
    return (jlong) (intptr_t) e;
}

JNIEXPORT jint JNICALL Java_com_ideaheap_io_VorbisFileOutputStream_nativeWrite(JNIEnv *env, jclass cls,
        jlong handle, jshortArray samples, jint offset, jint length)
{
    encoder *e = (encoder *) (intptr_t) handle;
    int frames = length / e->channels;
    jshort *pcm;
    float **buffer;
    int i, c, result;

    /* No frame: nothing to analyse (zero frames would end the stream). */
    if (frames <= 0)
        return 0;
    pcm = malloc(sizeof(jshort) * frames * e->channels);
    (*env)->GetShortArrayRegion(env, samples, offset, frames * e->channels, pcm);
    if ((*env)->ExceptionCheck(env)) {
        free(pcm);
        return -1;
    }
    buffer = vorbis_analysis_buffer(&e->vd, frames);
    for (i = 0; i < frames; i++)
        for (c = 0; c < e->channels; c++)
            buffer[c][i] = pcm[i * e->channels + c] / 32768.0f;
    free(pcm);
    vorbis_analysis_wrote(&e->vd, frames);
    result = encode_blocks(e);
    return result;
}

JNIEXPORT jint JNICALL Java_com_ideaheap_io_VorbisFileOutputStream_nativeClose(JNIEnv *env, jclass cls,
        jlong handle)
{
    encoder *e = (encoder *) (intptr_t) handle;
    int result;

    /* Zero frames mark the end of the stream; the last page carries the end flag. */
    vorbis_analysis_wrote(&e->vd, 0);
    result = encode_blocks(e);
    if (write_pages(e, 1))
        result = -1;
    ogg_stream_clear(&e->os);
    vorbis_block_clear(&e->vb);
    vorbis_dsp_clear(&e->vd);
    vorbis_comment_clear(&e->vc);
    vorbis_info_clear(&e->vi);
    if (fclose(e->file) != 0)
        result = -1;
    free(e);
    return result;
}
