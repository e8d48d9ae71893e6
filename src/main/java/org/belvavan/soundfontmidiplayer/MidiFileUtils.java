/*
 * Copies app files into a user-chosen storage tree and creates the app's working folders.
 * exportFile resolves the tree URI and optionally descends into a named subfolder. It then removes
 * a same-named file and streams the source, opened through a content URI, into a new document. It
 * returns that document's URI, or null on any failure. ensureDirectories creates the soundfont
 * folder and its exported and recordings subfolders.
 */
package org.belvavan.soundfontmidiplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.FileUtils;
import greh.log.Log;
import quatero.AppHelper;
import quatero.SafHelper;

public class MidiFileUtils
{
    public static String[] SUPPORTED_EXTENSIONS = {".mid", ".midi", ".smf", ".rmi", ".rmid"};

    public static Uri exportFile(Activity activity, String filePath, Uri directoryUri, String type) // type: alkönyvtár neve vagy null
    {
        // When isAndroidQ is false this returns null at once, without a message.
        if (!MainActivity.isAndroidQ) return null;

        // Nincs meg az output dir
        if (directoryUri == null)
        {
            AppHelper.showOkMessage(activity, "Failed to save. No storage location was set!");
            return null;
        }

        // A forrás fájl

        File srcFile = new File(filePath);
        String fileName = srcFile.getName();

        // Output DIR

        DocumentFile dir = DocumentFile.fromTreeUri(activity, directoryUri);
        if (dir == null) return null;

        // With a type, the target becomes that named subfolder of the chosen tree instead of its
        // root.
        if (type != null) dir = SafHelper.findOrCreateDirectory(dir, type, true);

        // Ha már létezik a fájl, akkor törölni kell.

        DocumentFile dstFile = SafHelper.findExistingChild(dir, fileName);
        // Only a regular file is deleted here; a folder with the same name is left alone.
        if (dstFile != null && dstFile.isFile())
        {
            dstFile.delete();
            Log.logTagged(null, "Deleted already existing file " + dstFile.getUri().getEncodedPath());
        }

        // A forrás fájl uri-ja

        Uri source = null;
        try
        {
            // From API 24 the source is given as a content URI through the app's FileProvider
            // authority, and earlier versions use a file URI. If this throws, source stays null,
            // the copy below fails and the method returns null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                source = Uri.fromFile(srcFile);
            }
            else
            {
                source = FileProvider.getUriForFile(activity, "org.belvavan.soundfontmidiplayer.fileprovider", srcFile);
            }

        }
        catch (Exception e)
        {
            Log.logException(e);
        }

        Uri dstUri = null;
        DocumentFile dstDocFile = null;

        if (dir != null)
        {
            try
            {
                // Forrás stream
                InputStream is = null;

                try
                {
                    is = activity.getContentResolver().openInputStream(source);
                }
                catch (FileNotFoundException e)
                {
                    Log.logException(e);
                }

                if (is != null)
                {
                    OutputStream os = null;

                    // The name is looked up and deleted again right before createFile, so the new
                    // document can take exactly fileName.
                    dstFile = SafHelper.findExistingChild(dir, fileName);
                    if (dstFile != null) dstFile.delete();

                    dstDocFile = dir.createFile("application/binary", fileName);

                    if (dstDocFile != null)
                    {
                        try
                        {
                            os = activity.getContentResolver().openOutputStream(dstDocFile.getUri());
                            FileUtils.copyStream(is, os);
                        }
                        catch (IOException e)
                        {
                            Log.logException(e);
                            // A document that could not be written is no export.
                            dstDocFile = null;
                        }
                    }

                    // Both streams are closed even after a failed copy; os is still null when no
                    // document could be created.
                    FileUtils.closeInput(is);
                    FileUtils.closeOutput(os);
                }
            }
            catch (Exception e)
            {
                Log.logException(e);
                dstDocFile = null;
            }
        }

        // Only a document that was created and written without an exception yields a URI; every
        // failure above leaves dstDocFile null.
        if (dstDocFile != null) dstUri = dstDocFile.getUri();

        return dstUri;
    }

    /**
     * Létrehozza a szükséges mappákat, ha még nem léteznek.
     */
    public static void ensureDirectories(boolean allowed)
    {
        // Nothing is created when allowed is false.
        if (!allowed) return;

        try
        {
            // Soundfont dir

            String dirPath = SoundFontPlayer.instance.settings.getSoundfontDir();
            // mkdirs also creates missing parents. Because the two subfolder paths below are built
            // by appending to the soundfont path, that path must end with a separator.
            if (!FileUtils.fileExists(dirPath))
            {
                File dir = new File(dirPath);
                dir.mkdirs();
            }

            // Exported dir

            dirPath = SoundFontPlayer.instance.settings.getSoundfontDir() + "exported/";
            if (!FileUtils.fileExists(dirPath))
            {
                File dir = new File(dirPath);
                dir.mkdirs();
            }

            // Recordings dir

            dirPath = SoundFontPlayer.instance.settings.getSoundfontDir() + "recordings/";
            if (!FileUtils.fileExists(dirPath))
            {
                File dir = new File(dirPath);
                dir.mkdirs();
            }
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
