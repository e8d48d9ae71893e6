/*
 * Plays the next playlist item when clicked, unless an export is running, and then scrolls the
 * playlist so that item is visible.
 */
package app.listeners;

import android.view.View;
import android.widget.ListView;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class NextButtonClickListener implements View.OnClickListener {
    final PanelPagerController panel;
    final ListView listView;

    NextButtonClickListener(PanelPagerController panelPagerController, ListView listView) {
        this.panel = panelPagerController;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        // blockIfExporting shows its own message, so the click just ends here.
        if (panel.blockIfExporting()) {
            return;
        }
        SoundFontPlayer.instance.playNext(true);
        // The index is read after playNext, so the list scrolls to the newly selected item.
        listView.smoothScrollToPosition(SoundFontPlayer.instance.getIndex());
    }
}
