/*
 * Scans only the top level of a SAF document tree. It appends to the caller's uris list the Uri of
 * each file whose dotted, lowercased extension is in MidiFileUtils.SUPPORTED_EXTENSIONS.
 * Subfolders are not entered and unnamed entries are skipped. Once the tree resolves, its Uri is
 * saved as SAF_LASTMIDI_URI. Any exception is logged and ends the scan, keeping the entries
 * already added.
 */
package org.belvavan.soundfontmidiplayer;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.util.FileUtils;

import greh.log.Log;

import java.util.ArrayList;
import java.util.Locale;

class MidiFileScanner implements Runnable {

    final MainActivity activity;
    final Uri treeUri;
    final ArrayList uris;

    /**
     * The first argument is unused; the second supplies the Context for the tree lookup.
     */
    MidiFileScanner(MainActivity outerActivity, MainActivity activity, Uri treeUri, ArrayList uris) {
        this.activity = activity;
        this.treeUri = treeUri;
        this.uris = uris;

    }

    @Override
    public void run() {
        try {
            DocumentFile baseDocument = DocumentFile.fromTreeUri(activity, treeUri);
            // An unresolved tree stores nothing and adds nothing.
            if (baseDocument == null) return;
            AppSettings prefs = SoundFontPlayer.instance.settings;
            if (treeUri != null) {
                prefs.putPref("SAF_LASTMIDI_URI", treeUri.toString());
            }
            DocumentFile[] files = baseDocument.listFiles();

            int l = files.length;
            for (int i = 0; i < l; i++) {
                DocumentFile file = files[i];
                if (file.isDirectory()) {
                    continue;
                }
                String name = file.getName();
                if (name == null) {
                    continue;
                }

                // Locale.ENGLISH keeps lowercasing independent of the device locale, for example
                // the Turkish dotless i.
                String newExt = "." + FileUtils.getExtension(name).toLowerCase(Locale.ENGLISH);

                boolean isMidi = false;

                for (String ext : MidiFileUtils.SUPPORTED_EXTENSIONS) {
                    if (newExt.equals(ext) || newExt == ext) {
                        isMidi = true;
                        break;
                    }
                }
                if (isMidi) {
                    uris.add(file.getUri());
                }
            }

        } catch (Exception ex) {
            Log.logException(ex);
        }

    }
}
