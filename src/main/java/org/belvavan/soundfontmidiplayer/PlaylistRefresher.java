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

    PlaylistRefresher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Path entries are added before URI entries, so they come first in the playlist.
            int count = activity.pendingUris.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    String path = activity.pendingUris.get(i);
                    SoundFontSource src = new SoundFontSource();
                    src.setPath(path);
                    SoundFontPlayer.instance.playlist.add(src);
                }
                activity.pendingUris.clear();
            }
            count = activity.pendingItems.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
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
