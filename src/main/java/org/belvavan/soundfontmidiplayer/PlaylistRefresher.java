/*
 * Moves queued file paths and URIs from the activity into the shared playlist as new PlaylistItems
 * and clears both queues. It then rebuilds the activity's playlist adapter from the whole
 * playlist, so the list on screen matches the playlist.
 */
package org.belvavan.soundfontmidiplayer;

import android.net.Uri;
import android.widget.ArrayAdapter;

import greh.log.Log;

class PlaylistRefresher implements Runnable {

    final MainActivity activity;

    PlaylistRefresher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Paths are added before URIs, so after a refresh the playlist ends with all pending
            // paths followed by all pending URIs, each group in queue order.
            int count = activity.pendingPaths.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    String path = activity.pendingPaths.get(i);
                    PlaylistItem src = new PlaylistItem();
                    src.setPath(path);
                    SoundFontPlayer.instance.playlist.add(src);
                }
                // Each queue is cleared only after all of its items are added; if an add throws,
                // the queue keeps its items for the next run.
                activity.pendingPaths.clear();
            }
            count = activity.pendingUris.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Uri uri = activity.pendingUris.get(i);
                    PlaylistItem src = new PlaylistItem();
                    src.setUri(uri);
                    SoundFontPlayer.instance.playlist.add(src);
                }
                activity.pendingUris.clear();
            }
            // The adapter is cleared and refilled from the full playlist rather than appended to.
            // Its own try block means an adapter failure still leaves the new items in the
            // playlist.
            try {
                ArrayAdapter<PlaylistItem> adapt = activity.getPlaylistAdapter();
                adapt.clear();
                final int len = SoundFontPlayer.instance.playlist.size();
                for ( int i=0; i < len; ++i ) {
                    PlaylistItem src = (PlaylistItem) SoundFontPlayer.instance.playlist.get(i);
                    adapt.add(src);
                }
            }
            catch ( Exception e ) { Log.logException(e); }
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
