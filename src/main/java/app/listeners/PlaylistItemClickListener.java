/*
 * Taps are ignored whenever blockIfExporting() returns true. Otherwise the player starts at the
 * tapped index and the list highlights that same index, so list order must match the player's
 * index order.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

/**
 * Plays the tapped item and highlights it in the list.
 */
class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final PanelPagerController owner;

    PlaylistItemClickListener(PanelPagerController panel) {
        owner = panel;
    }

    public void onItemClick(AdapterView adapterView, View view, int index, long id) {
        if (!owner.blockIfExporting()) {
            SoundFontPlayer.instance.playIndex(index, true);
            owner.highlightItem(index);
        }
    }
}
