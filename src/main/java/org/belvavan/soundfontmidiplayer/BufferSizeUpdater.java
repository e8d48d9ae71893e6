/*
 * Replaces the synth's render buffer with a new zeroed short array of the given size; the playback
 * loop reads m_buffer and its length on every pass.
 */
package org.belvavan.soundfontmidiplayer;

class BufferSizeUpdater implements Runnable
{
    final FluidSynthUser synth;
    final int bufferSize;

    BufferSizeUpdater(FluidSynthUser synth, int bufferSize)
    {
        this.synth = synth;
        this.bufferSize = bufferSize;
    }

    @Override
    public void run()
    {
        synth.m_buffer_size = bufferSize;
        synth.m_buffer = new short[synth.m_buffer_size];
    }
}
