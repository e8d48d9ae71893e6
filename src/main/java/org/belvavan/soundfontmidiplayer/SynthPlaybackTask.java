/*
 * Runs the synth's audio thread at urgent-audio priority, in a mode chosen by m_use_driver. In
 * driver mode it waits for a soundfont and starts the native driver, then polls every 20 ms. Each
 * poll pushes play state and position to the callback, applies queued effect parameters and checks
 * isAdDue. Otherwise it renders PCM from the synth into m_buffer on each pass, feeds it to the Ogg
 * export and the PCM player, and does the same UI and parameter work. Both loops end on disposal
 * or cancellation, and other threads steer them through the synth's atomic flags.
 */
package org.belvavan.soundfontmidiplayer;

import android.os.Process;

import java.io.IOException;

import app.util.GuardedRunnable;
import greh.log.Log;
import greh.timing.Stopwatch;

/**
 * A Java-bol kezelem a fluiddsynth-bol kiolvasott adatokat, nall frissitessel stb.
 */
class SynthPlaybackTask
        extends GuardedRunnable
{

    final FluidSynthUser synth;

    SynthPlaybackTask(FluidSynthUser synth, Object fromThreadTag)
    {
        super(null);
        this.synth = synth;
    }

    @Override
    public void execute(Object fromThreadTag)
    {
        Log.logTagged(null, "m_player_init_and_loop: " + this);
        // setThreadPriority acts on the calling thread, which is the thread running this task.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        if (synth.m_use_driver == 1) // Driver mód
        {
            try
            {
                // Polls every 500 ms until a soundfont is loaded; disposal while waiting ends the
                // task without starting the driver.
                synthleft:
                while (true)
                {
                    if (synth.get_is_soundfont_loaded()) break synthleft;
                    if (synth.m_disposed) return;

                    Stopwatch.sleep(500);
                }

                int result = synth.N_startdriver(-1);

                Log.logTagged(null, "N_startdriver result: " + result);
                // A non-zero result ends the task. An exception in this block is only logged, and
                // the polling loop below still runs.
                if (result != 0) return;
            }
            catch (Exception e)
            {
                Log.logException(e);
            }

            while (true)
            {
                if (synth.m_disposed) break;

                try
                {
                    if (cancelled) return;

                    // When isAdDue reports true, the task marks itself cancelled and starts a new
                    // thread running AudioTrackSwitchTask with a LowLatencyTimeout carrying the
                    // current preset index. It then returns, so this thread stops polling.
                    if (SoundFontPlayer.instance.settings.isAdDue())
                    {
                        cancelled = true;
                        int cur_mod = SoundFontPlayer.instance.presetIndex;

                        // AudioTrack lesz
                        LowLatencyTimeout runnable = new LowLatencyTimeout(SynthPlaybackTask.this, null, cur_mod);
                        Thread t = new Thread(new AudioTrackSwitchTask(SoundFontPlayer.instance, runnable, null));
                        t.start();

                        return;
                    }

                    // The update flag is cleared only when a callback exists, so a request raised
                    // with no callback attached is kept until one appears. Delivery is skipped
                    // while paused and throttled to once per 200 ms by m_ui_update_timer.
                    if (!synth.m_disposed && synth.m_important_ui_update.get())
                    {
                        if (!SoundFontPlayer.instance.paused && synth.m_ui_update_timer.elapsed() > 200)
                        {
                            synth.m_ui_update_timer.reset();
                            if (SoundFontPlayer.instance.hasCallback())
                            {
                                synth.m_important_ui_update.set(false);

                                // The state counts as playing only while the MIDI player thread
                                // runs and fetching is not blocked; onPlayStateChanged receives
                                // the negation, so true means not playing.
                                boolean playing = synth.m_midiplayer_thread_running.get();
                                if (synth.m_block_fetching_from_fluidsynth.get())
                                    playing = false;

                                SoundFontPlayer.instance.getCallback().onPlayStateChanged(!playing);
                                SoundFontPlayer.instance.getCallback().onExportTextChanged(synth.m_export_ui_text);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.logException(e);
                }

                try
                {
                    // The flag is cleared before the three updates run, so a request arriving
                    // during them sets it again and is applied on the next pass instead of being
                    // lost.
                    if (!synth.m_disposed && synth.m_update_sfx_params.get())
                    {
                        synth.m_update_sfx_params.set(false);
                        synth.update_interplation();
                        synth.update_reverb();
                        synth.update_chorus();
                    }
                }
                catch (Exception e)
                {
                    Log.logException(e);
                }

                // Zeneido frissitese (driver modban)

                try
                {
                    // Position updates use Stopwatch.defaultInstance, separate from
                    // m_ui_update_timer, so they follow their own 200 ms schedule and are skipped
                    // while paused.
                    if (!synth.m_disposed && !SoundFontPlayer.instance.paused && Stopwatch.defaultInstance.elapsed() > 200)
                    {
                        Stopwatch.defaultInstance.reset();
                        float position = synth.get_music_position();

                        if (SoundFontPlayer.instance.hasCallback())
                        {
                            SoundFontPlayer.instance.getCallback().onMusicPositionChanged(position);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.logException(e);
                }

                // With a 20 ms sleep, each 200 ms throttle window is checked about ten times.
                Stopwatch.sleep(20);
            }

            return;
        }
        else
        {
            // Non-driver mode starts with a fresh buffer of m_buffer_size samples; every use below
            // reads m_buffer and its length again, so a buffer replaced by BufferSizeUpdater is
            // picked up on later passes.
            synth.m_buffer = new short[synth.m_buffer_size];
        }

        while (true)
        {
            if (synth.m_disposed)
                break;

            try
            {
                // Here cancellation breaks out instead of returning, but nothing follows the loop,
                // so the task ends either way.
                if (cancelled) break;

                if (synth.m_important_ui_update.get())
                {
                    if (!SoundFontPlayer.instance.paused && synth.m_ui_update_timer.elapsed() > 200)
                    {
                        synth.m_ui_update_timer.reset();
                        if (SoundFontPlayer.instance.hasCallback())
                        {
                            synth.m_important_ui_update.set(false);

                            boolean playing = synth.m_midiplayer_thread_running.get();
                            if (synth.m_block_fetching_from_fluidsynth.get())
                                playing = false;

                            SoundFontPlayer.instance.getCallback().onPlayStateChanged(!playing);
                            SoundFontPlayer.instance.getCallback().onExportTextChanged(synth.m_export_ui_text);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.logException(e);
            }

            // While fetching is blocked, rendering and output are skipped and the pass retries
            // every 10 ms; the UI step above still runs, so state changes keep being reported.
            if (synth.m_block_fetching_from_fluidsynth.get())
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (Exception e)
                {
                    Log.logException(e);
                }

                continue;
            }

            try
            {
                if (!synth.m_disposed && synth.m_update_sfx_params.get())
                {
                    synth.m_update_sfx_params.set(false);
                    synth.update_interplation();
                    synth.update_reverb();
                    synth.update_chorus();
                }
            }
            catch (Exception ex)
            {
                Log.logException(ex);
            }

            // Checked again between the parameter update and rendering, so a cancel raised during
            // the update stops the task before another block is rendered.
            if (cancelled)
                break;

            // The soundfont check repeats on every pass, so with no soundfont loaded rendering
            // waits in 500 ms steps, and disposal during the wait returns at once.
            synthleft:
            while (true)
            {
                if (synth.get_is_soundfont_loaded()) break synthleft;
                if (synth.m_disposed) return;
                Stopwatch.sleep(500);
            }

            try
            {
                // Fills m_buffer with synth output, asking for m_buffer.length values.
                if (!synth.m_disposed)
                    synth.N_getSoundData(synth.m_buffer.length, synth.m_buffer);
            }
            catch (Exception e)
            {
                Log.logException(e);
            }

            try
            {
                // The same rendered block goes first to the Ogg export while exporting, then to
                // the PCM player. Each step has its own try, so a failure in one still lets the
                // other run.
                if (!synth.m_disposed && synth.m_exporting_audio.get())
                {
                    try
                    {
                        if (synth.m_ogg_export != null)
                            synth.m_ogg_export.write(synth.m_buffer, 0, synth.m_buffer.length);
                    }
                    catch (IOException e)
                    {
                        Log.logException(e);
                    }
                }
            }
            catch (Exception ex)
            {
                Log.logException(ex);
            }

            try
            {
                // m_player is null until PlayerCreateTask runs and again after PlayerShutdownTask,
                // and writing can also be switched off through m_pcmplayer_writing_enabled while
                // rendering goes on.
                if (!synth.m_disposed && synth.m_player != null && synth.m_pcmplayer_writing_enabled.get())
                {
                    synth.m_player.write(synth.m_buffer, synth.m_buffer.length); // Nem Ogg export
                }
            }
            catch (Exception ex)
            {
                Log.logException(ex);
            }

            try
            {
                if (!synth.m_disposed && !SoundFontPlayer.instance.paused && Stopwatch.defaultInstance.elapsed() > 200)
                {
                    Stopwatch.defaultInstance.reset();
                    float position = synth.get_music_position();

                    if (SoundFontPlayer.instance.hasCallback())
                    {
                        SoundFontPlayer.instance.getCallback().onMusicPositionChanged(position);
                    }
                }
            }
            catch (Exception e)
            {
                Log.logException(e);
            }

            try
            {
                // The clear request is handled at the end of the pass, after the block was
                // exported and written; the flag is reset before every sample of the current
                // buffer is set to 0.
                if (synth.m_clear_buffer_request.get())
                {
                    synth.m_clear_buffer_request.set(false);

                    for (int i = 0; i < synth.m_buffer.length; i++)
                    {
                        synth.m_buffer[i] = 0;
                    }
                }
            }
            catch (Exception e)
            {
                Log.logException(e);
            }
        }
    }
}
