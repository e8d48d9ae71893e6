package org.belvavan.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import app.usb.midi.ChannelEvent;

import com.chengtao.pianoview.view.PianoView;

import org.belvavan.soundfontmidiplayer.R;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/*
activity showing an on-screen piano keyboard
 */

public class PianoActivity extends Activity implements
	d.b.a.c.a, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	PianoView pianoView;
	private SeekBar seekBar;
	private Button leftArrow;
	private Button rightArrow;
	/**
	 * Semitone of each white key within an octave, C through B.
	 */
	private final int[] whiteKeyOffsets = {0, 2, 4, 5, 7, 9, 11};
	/**
	 * Semitones of the five black keys within an octave.
	 */
	private final int[] blackKeyOffsets = {1, 3, 6, 8, 10};

	/**
	 * The result is octaveOffset * 12 plus the key's semitone, e.g. octave 4, white key index 4
	 * gives 48 + 7 = 55. keyOffset must index the matching table.
	 */
	private ChannelEvent toNoteEvent(final d.b.a.b.d_2 event) {
		int noteOffset;
		int octaveOffset = event.c();
		int keyOffset = event.f();
		if (event.g() == d.b.a.b.b.WHITE) {
			noteOffset = octaveOffset * 12 + whiteKeyOffsets[keyOffset];
		} else {
			noteOffset = octaveOffset * 12 + blackKeyOffsets[keyOffset];
		}
		return ChannelEvent.obtain(0, noteOffset, 127);
	}

	@Override
	public void c(final d.b.a.b.d_2 event) {
		ChannelEvent newEvent = toNoteEvent(event);
		SoundFontPlayer.instance.keyEventListener.onKeyDown(newEvent);
	}

	@Override
	public void d(final d.b.a.b.d_2 event) {
		ChannelEvent newEvent = toNoteEvent(event);
		SoundFontPlayer.instance.keyEventListener.onKeyUp(newEvent);
	}

	/**
	 * 0 means not computed yet. A failed or zero result is retried on the next click.
	 */
	private int stepSize = 0;

	@Override
	public void onClick(final View v) {
		// if stepSize equals 0, calculate the stepSize
		if (stepSize == 0) {
			// Any exception, including a zero piano width, leaves stepSize at 0.
			try {
				int whiteKeyWidth = pianoView.b();
				int pianoWidth = pianoView.c();
				// One white key width as a percentage of the piano width, e.g. 60 * 100 / 3000 =
				// 2. If integer division gives 0, the arrows jump straight to the ends.
				stepSize = whiteKeyWidth * 100 / pianoWidth;
			} catch (Exception e) {
			}
		}

		switch (v.getId()) {

		// When you click the left arrow key, move the seekbar progress back
		case R.id.iv_left_arrow: {
			int progress;
			if (stepSize != 0) {
				progress = seekBar.getProgress() - stepSize;
				if (progress < 0) { // if progress is less than 0, assign it to
									// 0
					progress = 0;
				}
			} else {
				progress = 0;
			}
			seekBar.setProgress(progress);
			break;
		}
		// When you click the right arrow key, move the seekbar progress forward
		case R.id.iv_right_arrow: {
			int progress;
			if (stepSize != 0) {
				progress = seekBar.getProgress() + stepSize;
				if (progress > 100) { // if progress is greater than 100, assign
										// it to 100
					progress = 100;
				}
			} else {
				progress = 100;
			}
			seekBar.setProgress(progress);
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// Let the content occupy all the screen (fullscreen mode)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features and flags are set before setContentView, since feature requests must
		// come first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pianoactivityview);

		// Get the related widget object
		pianoView = findViewById(R.id.pv);
		seekBar = findViewById(R.id.sb);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// densityDpi / 160 is the dp scale, e.g. 480 dpi gives 3, so the offset is -12dp, or -36
		// px.
		float scale = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		int offset = (int) (-12f * scale);
		seekBar.setThumbOffset(offset);
		leftArrow = findViewById(R.id.iv_left_arrow);
		rightArrow = findViewById(R.id.iv_right_arrow);

		// Set the note callback and seekbar progress update listener
		pianoView.f(this);
		seekBar.setOnSeekBarChangeListener(this);

		// Set the click listener
		rightArrow.setOnClickListener(this);
		leftArrow.setOnClickListener(this);

		final TextView instrumentLabel = findViewById(R.id.tv_selected_instrument);

		Button selectInstrumentBtn = findViewById(R.id.btn_select_instrument);

		selectInstrumentBtn.setOnClickListener(
			new SelectInstrumentListener(this, instrumentLabel));
		
		// scroll the piano to the middle once the view has been laid out
		pianoView.post(new InitialScrollTask(this));
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
		final boolean fromUser) {
		// Every change is forwarded, whether it comes from the user or from setProgress by the
		// arrows.
		pianoView.e(progress);
	}

	@Override
	protected void onResume() {
		// Forces landscape on each resume. The check avoids requesting it again when it is already
		// set.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
