/*
 * ExportThread installs this as the hook that runs right after native playback. If the player
 * thread flagged an error, it drops the Vorbis output and restores the live-playback flags.
 * Because the exporting flag becomes false, ExportThread's wait for the audio to finish ends.
 */
package org.belvavan.soundfontmidiplayer;

class ExportErrorReset implements Runnable {
	final ExportThread exportThread;

	ExportErrorReset(ExportThread exportThread) {
		this.exportThread = exportThread;
	}
@Override
public void run() {
	if (exportThread.player.m_midiplayer_thread_had_error.get()) {
		exportThread.player.m_ogg_export = null;
		exportThread.player.m_exporting_audio.set(false);
		exportThread.player.m_pcmplayer_writing_enabled.set(true);
		exportThread.player.m_block_fetching_from_fluidsynth.set(false);
	}
}
}
