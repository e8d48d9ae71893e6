/*
 * Runs one MIDI playback on a background thread. It can first stop the current playback and wait
 * for it to end. Then, holding the synth's player lock, it checks that it is still the newest
 * playback thread, waits for any running playback to clear, and calls the native N_playmidi.
 * Around that call it runs the before and after hooks that exports install and reports a nonzero
 * result as an error. It then clears the hooks and decides whether to advance automatically to the
 * next track.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.FileUtils;
import app.util.GuardedRunnable;
import greh.log.Log;
import greh.timing.Stopwatch;

class PlayerThread extends GuardedRunnable {
	private Thread thread;
	public PlayerThread(Object param, boolean stopPrevious) {
		super(param);
		this.stopPrevious = stopPrevious;
	}

	@Override
	public void execute(Object owner) {
        Stopwatch.sleep(100);

		FluidSynthUser synth = (FluidSynthUser) owner;

		Log.logTagged(null,
				"PlayerThread: started");

		// Only when asked to replace the current playback does it request a stop and then poll
		// every 50 ms until the running flag drops.
		if (stopPrevious && synth.m_midiplayer_thread_running.get()) {
			Log.logTagged(null,
					"PlayerThread: waiting for current playback to end.");
			synth.stopmidi(true);

			while (synth.m_midiplayer_thread_running.get()) {

				Stopwatch.sleep(50);
			}
			Log.logTagged(null,
					"PlayerThread: current playback to ended");
		}

		boolean error_reported = false;
		// Holding the player lock means overlapping PlayerThread runs go through this section one
		// at a time.
		synchronized (synth.m_midiplayer_thread_lock) {

			int N_playmidi_result = 0;
			try {

				// thread is the value given to setThread. If it differs from the thread the synth
				// last recorded, this run exits without playing.
				if (thread != synth.m_thread_ref_playmidi) {
					Log.logTagged(null,
							"PlayerThread: ignoring this thread its not latest.");
					return;
				}
				while (synth.m_midiplayer_thread_running.get()) {
					// wait
					if (synth.m_disposed) {
						return;
					}
					Stopwatch.sleep(500);
				}

				try {
					synth.m_update_sfx_params.set(true);

					synth.m_midiplayer_thread_running.set(true);
					synth.m_midiplayer_thread_had_error
							.set(false);

					synth.m_player_stopped_manually.set(false);

					// The pending seek percentage is used once and reset to -1, so the next
					// playback does not reuse it unless it is set again.
					float initial_midi_seek_to_percent = synth
							.M_begin_music_position_percent;
					synth.M_begin_music_position_percent = -1.0F;

					Log.logTagged(
							null,
							"N_playmidi: "
									+ synth.m_midi_file_to_play
									+ ", from seek position: "
									+ initial_midi_seek_to_percent);

					synth.m_fluidsynth_midi_playback_active
							.set(true);

					// The before-hook runs just before the native call. During an export this is
					// ExportReadyFlag, which signals ExportThread that playback is starting.
					FileUtils.runSafely(synth.m_run_just_before_N_playmidi);
					synth.enable_ui_update_request_flag();
					// A nonzero result counts as failure. If the call throws instead, the result
					// stays 0 and no error is reported.
					N_playmidi_result = synth
							.N_playmidi(synth.m_midi_file_to_play, 1, 0,
									initial_midi_seek_to_percent);
					Stopwatch.sleep(200);
				} catch (Exception e) {
					Log.logException(e);
				}

				synth.m_fluidsynth_midi_playback_active
						.set(false);

				if (N_playmidi_result != 0) {
					// playback failed
					try {
						// An error is reported only while the synth is not disposed. It sets the
						// flag that ExportErrorReset checks and shows the text through the player
						// callback if an activity exists.
						if (!synth.m_disposed) {
							synth.m_midiplayer_thread_had_error
									.set(true);
							error_reported = true;
							String text = "Failed to play file "
									+ synth.m_midi_file_to_play
									+ "\nFluidSynth native playback error OR Non-standard midi file.";
							Log.logTagged(null, text);
							if (SoundFontPlayer.instance.hasActivity()) {
								SoundFontPlayer.instance.getCallback().showError(text);
							}
						}
					} catch (Exception e) {
						Log.logException(e);
						error_reported = false;
					}
				}

				// The after-hook runs whether or not playback failed, so an export can reset its
				// flags after an error.
				FileUtils.runSafely(synth.m_run_just_after_N_playmidi);
			} catch (Exception e) {
				Log.logException(e);
			}

			synth.m_run_just_before_N_playmidi = null;
			synth.m_run_just_after_N_playmidi = null;

            // Clearing the exporting flag here ends ExportThread's wait for the audio to finish.
            // The earlier value also decides whether autoplay runs.
            boolean was_exporting_audio = synth.m_exporting_audio
					.get();
			synth.m_exporting_audio.set(false);

			try {
				// Autoplay continues only if the synth is not disposed, this run was not an
				// export, the user did not stop playback and autoplay is enabled.
				boolean do_continue = !synth.m_disposed
						&& !was_exporting_audio
						&& !synth.m_player_stopped_manually.get()
						&& synth.m_autoplay_next.get();

				if (do_continue) {
					SoundFontPlayer.instance.playNext(false);
				}
			} catch (Exception e) {
				Log.logException(e);
			}

			Log.logTagged(null,
					"PlayerThread: end");

			synth.m_midiplayer_thread_running.set(false);
			// The UI update that a stop requests comes before this, so the buttons need another.
			synth.enable_ui_update_request_flag();
			// After a reported error, the thread keeps the lock for another 700 ms.
			if (error_reported) {
				Stopwatch.sleep(500 + 200);
			}
		}
	}

	public void setThread(Thread thread) {

		this.thread = thread;
	}
	public boolean stopPrevious;
}
