/*
 * Copies the bundled midi assets into the user's soundfont location, then posts an
 * ExtractedNotifier to the UI thread with the destination path. When MainActivity.isAndroidQ is
 * set, the destination is the document tree URI from settings, and each asset is written through
 * DocumentFile and the content resolver. Otherwise the whole job goes to AppHelper.extractAssets
 * with the soundfont directory. Each file has its own try, so one failing asset is logged and the
 * loop moves on.
 */
package org.belvavan.soundfontmidiplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.util.FileUtils;
import org.belvavan.soundfontmidiplayer.PathList;
import greh.log.Log;
import quatero.AppHelper;

import java.io.InputStream;
import java.io.OutputStream;

class AssetExtractor implements Runnable {
    final MainActivity activity;

    AssetExtractor(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // path is used only in the final message; on the document-tree branch it is the URI's path
        // component, not a filesystem path.
        String path = null;
        if (MainActivity.isAndroidQ) {
            final Uri uri = SoundFontPlayer.instance.settings.getSafUri();
            path = uri.getPath();

            final Context context = activity;
            final PathList extracted = new PathList();
            try {
                final AssetManager am = context.getAssets();
                // list("midi") returns names relative to that asset folder, so each is prefixed
                // with "midi/" before it is opened.
                final String[] files = am.list("midi");
                if (files != null) {
                    final DocumentFile dir = DocumentFile.fromTreeUri(context, uri);
                    InputStream is = null;
                    OutputStream os = null;
                    if (dir != null) {
                        for (int i = 0; i < files.length; i++) {
                            try {
                                final String assetName = "midi/" + files[i];
                                // When FileUtils.getFileName yields null, the full asset path is
                                // used as the document name.
                                String name = FileUtils.getFileName(files[i]);
                                if (name == null) {
                                    name = assetName;
                                }
                                // A document with the same name is deleted first so that
                                // createFile writes under exactly this name.
                                final DocumentFile df = dir.findFile(name);
                                if (df != null && df.exists()) {
                                    Log.logTagged(null, "Deleting existing " + df.getName());
                                    df.delete();
                                }

                                final DocumentFile f = dir.createFile("application/binary", name);
                                if (f != null) {
                                    os = context.getContentResolver().openOutputStream(f.getUri());
                                    is = null;
                                    try {
                                        is = am.open(assetName);
                                        FileUtils.copyStream(is, os);
                                    } catch (final Exception e) {
                                        Log.logException(e);
                                    }
                                    // The streams are closed whether or not the copy threw,
                                    // because the copy's exception is caught just above.
                                    FileUtils.closeInput(is);
                                    FileUtils.closeOutput(os);
                                    Log.logTagged(null, "Extracted asset " + assetName);
                                    extracted.add(assetName);
                                }
                            } catch (final Exception e) {
                                Log.logException(e);
                            }
                        }

                    }
                }
            } catch (final Exception e) {
                Log.logException(e);
            }
        } else {
            path = SoundFontPlayer.instance.settings.getSoundfontDir();
            AppHelper.extractAssets(activity, "midi", SoundFontPlayer.instance.settings.getSoundfontDir());
        }
        // Runs after either branch so the user sees a message; the dialog must be shown on the UI
        // thread.
        activity.runOnUiThread(new ExtractedNotifier(this, path));
    }
}
