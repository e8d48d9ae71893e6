package org.belvavan.soundfontmidiplayer;

import android.net.Uri;
import android.widget.ArrayAdapter;

import greh.log.Log;

/**
 * Moves pending paths and URIs into the playlist, then rebuilds the adapter from the whole
 * playlist.
 */
class PlaylistRefresher implements Runnable {

    final MainActivity activity;

    PlaylistRefresher(MainActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        try {
            // Path entries are added before URI entries, so they come first in the playlist.
            int pu = activity.pendingUris.size();
            if (pu > 0) {
                for (int i = 0; i < pu; i++) {
                    String url = activity.pendingUris.get(i);
                    SoundFontSource src = new SoundFontSource();
                    src.setPath(url);
                    SoundFontPlayer.instance.playlist.add(src);
                }
                activity.pendingUris.clear();
            }
            pu = activity.pendingItems.size();
            if (pu > 0) {
                for (int i = 0; i < pu; i++) {
                    Uri uri = activity.pendingItems.get(i);
                    SoundFontSource src = new SoundFontSource();
                    src.setUri(uri);
                    SoundFontPlayer.instance.playlist.add(src);
                }
                activity.pendingItems.clear();
            }
            try {
                ArrayAdapter<SoundFontSource> adapt = activity.getPlaylistAdapter();
                // Cleared and refilled so the adapter shows exactly the playlist contents.
                adapt.clear();
                final int len = SoundFontPlayer.instance.playlist.size();
                for ( int i=0; i < len; ++i ) {
                    SoundFontSource src = (SoundFontSource) SoundFontPlayer.instance.playlist.get(i);
                    adapt.add(src);
                }
            }
            catch ( Exception e ) { Log.logException(e); }
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
