package org.belvavan.soundfontmidiplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): launches MainActivity as the launcher
 * would, or with -Dmidi=FILE as a file manager's VIEW intent and then presses Play (printing how much
 * PCM reached the AudioTrack), and saves a PNG of the window.
 */
public class Start extends AppTestBase {
    @Test
    public void start() throws Exception {
        String midi = System.getProperty("midi", "");
        Intent intent = null;
        if (!midi.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(midi).getAbsoluteFile()));
            intent.setType("audio/midi");
            intent.setDataAndType(Uri.fromFile(new File(midi).getAbsoluteFile()), "audio/midi");
        }
        launch(intent);
        waitFor(30000, () -> SoundFontPlayer.instance.hasSynth() && !activity.preparing.get()
                && SoundFontPlayer.instance.getSynth().get_is_soundfont_loaded());
        if (!midi.isEmpty()) {
            // Press Play as a user would and wait until FluidSynth's PCM reaches the AudioTrack.
            activity.viewHolder.pageViews.get("Player").findViewById(R.id.btn_playmidi).performClick();
            waitFor(30000, () -> PcmTap.loudSamples > 0);
            System.out.println("Playing " + SoundFontPlayer.instance.statusText + ": " + PcmTap.samples
                    + " PCM samples written to the AudioTrack, " + PcmTap.loudSamples + " of them not silent");
            waitFor(2000, () -> activity.findViewById(R.id.btn_stopmidi).getVisibility() == View.VISIBLE);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
