/*
 * Shows or hides the help buttons across the panel pages when the info checkbox is toggled, and
 * stores the choice as a preference.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import greh.log.Log;
import org.belvavan.soundfontmidiplayer.R;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class InfoButtonsToggleListener
        implements View.OnClickListener {
    final PanelPagerController owner;

    public void onClick(View view) {

        int button_visibility;
        int show_buttons = ((CheckBox) view).isChecked() ? 1 : 0;
        // Stored as an int, 1 for checked and 0 for unchecked, rather than as a boolean.
        SoundFontPlayer.instance.settings.putPref("show_info_buttons", show_buttons);
        button_visibility = show_buttons != 0 ? View.VISIBLE : View.GONE;

        PanelPagerController panel = owner;

        try {
            // Page 1 holds the question-mark buttons and the low-latency label. If it has no view
            // yet, nothing changes on screen.
            View v = panel.pageViews.get(panel.pageTitles[1]);
            if (v != null) {
                ((Button) (v.findViewById(R.id.btn_questionmark_soundfont))).setVisibility(button_visibility);
                ((Button) (v.findViewById(R.id.btn_questionmark_instrument))).setVisibility(button_visibility);
                ((Button) (v.findViewById(R.id.btn_questionmark_piano))).setVisibility(button_visibility);
                ((Button) (v.findViewById(R.id.btn_questionmark_usbmidi))).setVisibility(button_visibility);
                ((Button) (v.findViewById(R.id.btn_questionmark_midirecording))).setVisibility(button_visibility);
                ((Button) (v.findViewById(R.id.btn_questionmark_lowlatency))).setVisibility(button_visibility);
                ((Button) (v.findViewById(R.id.btn_questionmark_addusb))).setVisibility(button_visibility);
                (v.findViewById(R.id.tv_lowlatency)).setVisibility(button_visibility);
                // Page 0's long-tap hint is updated only inside the page 1 check, so a missing
                // page 1 leaves it unchanged too.
                v = panel.pageViews.get(panel.pageTitles[0]);
                if (v != null)
                    ((TextView) (v.findViewById(R.id.midiplayer_tv_longtapinfo))).setVisibility(button_visibility);
            }

        } catch (Exception e) {
            // A missing id or a view of another type throws before the remaining views are set, so
            // those keep their old visibility.
            Log.logException(e);
        }
    }

    InfoButtonsToggleListener(PanelPagerController panel) {
        owner = panel;
    }
}
