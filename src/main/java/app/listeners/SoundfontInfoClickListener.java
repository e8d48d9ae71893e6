/*
 * Responds to a tap on the soundfont info area. It refreshes the label with the file name of the
 * last loaded soundfont, then shows a dialog with the full path and a note on supported formats.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

import app.util.FileUtils;
import quatero.AppHelper;

class SoundfontInfoClickListener implements View.OnClickListener {
    final TextView infoView;
    final MainActivity activity;

    SoundfontInfoClickListener(PanelPagerController panel, TextView textView, MainActivity mainActivity) {
        infoView = textView;
        activity = mainActivity;
    }

    public void onClick(View view) {
        String path = SoundFontPlayer.instance.settings.getLastSoundfontFile();
        // getFileName returns the text after the last separator, or the whole string when there is
        // none, so a bare name still displays.
        infoView.setText(FileUtils.getFileName(path));
        String message = path + "\n\nLoad a standard Soundfont file. Packed formats like SFpack, SFArk are not supported yet or in this version";
        AppHelper.showMessage(activity, null, message, "OK");
    }
}
