/*
 * Renders a playlist track to an Ogg Vorbis file by redirecting normal playback. It waits out any
 * running player thread, installs hooks that PlayerThread runs around the native play call, and
 * restarts playback at the chosen track. Once playback starts, it opens a Vorbis stream and flips
 * the player's atomic flags so that output stops going to the PCM player. It polls until the
 * player clears the exporting flag, then closes the file. Finally it either starts the next
 * playlist item or restores live playback and notifies the UI.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.FileUtils;
import app.util.GuardedRunnable;
import greh.log.Log;
import greh.timing.Stopwatch;
import com.ideaheap.io.VorbisFileOutputStream;
import com.ideaheap.io.VorbisInfo;
import quatero.AppHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

class ExportThread extends GuardedRunnable {

	final FluidSynthUser player;

	ExportThread(FluidSynthUser player, Object object) {
		super(null);
		this.player = player;
	}

	@Override
	public void execute(Object obj) {
		// The argument must be an ExportParams. Its quality sets both the Vorbis quality and part
		// of the file name.
		ExportParams params = (ExportParams) obj;

		float quality = params.quality;
		int index = params.trackIndex;
		MainActivity activity = SoundFontPlayer.instance.getActivity();
		try {
			// Each polling loop in this method returns early once the player is disposed.
			while (player.m_midiplayer_thread_running.get()) {
				// wait
				if (player.m_disposed) {
					return;
				}
				Stopwatch.sleep(100);
			}
			Log.logTagged(null, "Export section start");

			// Fetching stays blocked from here until the Vorbis stream is open and PCM writing is
			// off.
			player.m_block_fetching_from_fluidsynth.set(true);

			// If the coming playback run ends with an error, this hook resets the export flags,
			// which also ends the wait for the audio further down.
			player.m_run_just_after_N_playmidi = new ExportErrorReset(this);

			// wait for midi playback to start
			final AtomicBoolean done = new AtomicBoolean(false);
			player.m_run_just_before_N_playmidi = new ExportReadyFlag(this, done);
			// Setting the index and then restarting makes PlayerThread play the chosen track.
			// ExportReadyFlag sets done just before the native call.
			SoundFontPlayer.instance.setIndex(index);
			SoundFontPlayer.instance.restartPlayback(false);
			while (!done.get()) {
				// wait
				if (player.m_disposed) {
					return;
				}
				Stopwatch.sleep(50);
			}

			String file_name = FileUtils.getFileName(player.m_midi_file_to_play);

			// show text
			player.m_export_ui_text = "exporting " + file_name;
			player.enable_ui_update_request_flag();

			// prepare stream

			String dir = SoundFontPlayer.instance.settings.getSoundfontDir() + "exported/";
			File directory = new File(dir);
			directory.mkdirs();

			// The dot replacement covers only the bracketed part. For example, "song.mid" at
			// quality 0.5 gives (int)(10 * 0.5) = 5 and the prefix "song_mid_Q5_". The soundfont
			// file name and ".ogg" are appended next.
			String oggPathPrefix = dir + (file_name + "_Q" + (int) (10.0F * quality) + "_")
					.replace(".", "_");
			final VorbisInfo info = new VorbisInfo();
			info.channels = 2;
			info.sampleRate = player.m_samplerate;
			info.quality = quality;

			String oggPath = oggPathPrefix + FileUtils.getFileName(SoundFontPlayer.instance.settings.getLastSoundfontFile()) + ".ogg";
			player.m_ogg_export = new VorbisFileOutputStream(oggPath, info);

			// The flags change in this order so that, by the time fetching resumes, PCM writing is
			// already off and the exporting flag is already on.
			player.m_pcmplayer_writing_enabled.set(false);
			player.m_exporting_audio.set(true);
			player.m_block_fetching_from_fluidsynth.set(false);

			// PlayerThread clears m_exporting_audio after playback ends, and ExportErrorReset
			// clears it on error. If the player is disposed first, the stream is closed here
			// before returning.
			while (player.m_exporting_audio.get()) {
				// wait until audio finishes
				if (player.m_disposed) {
					FileUtils.closeOutput(player.m_ogg_export);
					return;
				}
				Stopwatch.sleep(200);
			}

			Stopwatch.sleep(200);

			// close stream
			FileUtils.closeOutput(player.m_ogg_export);

			// On Android 10 or later the file is also copied to the user's save location. A null
			// result means the copy failed, and a dialog is posted to the UI thread.
			if (AppHelper.isAndroid10OrLater
					&& activity.exportToSaveLocation(oggPath, true, "exported") == null) {
				activity.runOnUiThread(new ExportSaveErrorToast(this, activity));
			}

		} catch (Exception e) {
			Log.logException(e);
			// The error message is shown only while an activity is still available.
			if (SoundFontPlayer.instance.getActivity() != null) {
				AppHelper.showMessageIf(
						new StringBuilder("Export failed. ").append(e.getMessage()).toString(),
						SoundFontPlayer.instance.getActivity(), true, true);
			}
		}

		// Whether or not the export succeeded, this clears the output stream and export state,
		// blocks fetching and requests a buffer clear before checking for batch mode.
		try {
			player.m_ogg_export = null;
			player.m_exporting_audio.set(false);
			player.m_pcmplayer_writing_enabled.set(false);
			player.m_block_fetching_from_fluidsynth.set(true);
			player.m_clear_buffer_request.set(true);

			// check batch
			if (player.m_export_playlist) {


				// With 3 playlist items and current index 2, new_index is 3, which reaches the
				// size, so the batch stops. Otherwise export_ogg is called for the next index with
				// the same quality after a 200 ms pause.
				int total_items = SoundFontPlayer.instance.playlist.size();
				int new_index = SoundFontPlayer.instance.getIndex() + 1;
				if (new_index >= total_items) {
					player.m_batch_export_continue = false;
				}
				if (player.m_batch_export_continue) {
					Stopwatch.sleep(200);
					try {
						if (player.m_disposed) {
							return;
						}
						// run next
						player.export_ogg(new_index, quality);

					} catch (Exception e) {
						Log.logException(e);
					}
				} else {
					// stop
					SoundFontPlayer.instance.stopPlayback();
					activity.runOnUiThread(new BatchExportDoneNotifier(this, activity));
					player.m_export_ui_text = null;
					player.enable_ui_update_request_flag();
					player.m_pcmplayer_writing_enabled.set(true);
					player.m_block_fetching_from_fluidsynth.set(false);
				}
				// Batch mode returns here unless an exception was thrown above. In that case the
				// single-export ending below does not run.
				return;
			}
		} catch (Exception e) {
			Log.logException(e);
		}

		// Single-export ending: it restores live output, stops playback, posts the fullscreen ad
		// and the finished dialog, and clears the export text.
		try {
			player.m_pcmplayer_writing_enabled.set(true);
			player.m_block_fetching_from_fluidsynth.set(false);
			SoundFontPlayer.instance.stopPlayback();
			if (!player.m_export_playlist) {
				activity.runOnUiThread(new ShowFullscreenAdTask(this, activity));
			}
			activity.runOnUiThread(new ExportFinishedNotifier(this, activity));
			player.m_export_ui_text = null;
			player.enable_ui_update_request_flag();
		} catch (Exception e) {
			Log.logException(e);
		}
	}
}
