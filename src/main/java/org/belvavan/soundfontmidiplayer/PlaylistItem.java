package org.belvavan.soundfontmidiplayer;

import android.content.Context;
import android.net.Uri;

import app.util.FileUtils;
import greh.log.Log;
import quatero.AppHelper;

/**
 * A playlist entry: a MIDI file given by path or by URI. load copies a URI's file into the
 * soundfont directory and keeps the local path for later use.
 */
public class PlaylistItem
{
    public Uri sourceUri = null;

    // A megfelelő helyre másolt fájl
    private boolean loaded = false;
    private String path = null;
    private String displayName = null;
    private boolean available = true;

    public String getPath()
    {
        return path;
    }

    public boolean isAvailable()
    {
        return available;
    }

    // Fájl betöltése és másolása a megfelelő helyre

    public boolean load(Context context)
    {
        // A copy that succeeded earlier is reused. After setUri, available is false, so the file
        // is copied again.
        if (loaded && available) return true;
        if (sourceUri == null) return false;

        String localPath = null;

        String destDir = SoundFontPlayer.instance.settings.getSoundfontDir();
        try
        {
            localPath = AppHelper.copyUriToFile(context, sourceUri, destDir);
        }
        catch (Exception e)
        {
            Log.logException(e);
        }

        // A thrown copy error and a null result are treated alike: the source becomes unavailable.
        if (localPath == null)
        {
            available = false;
            return false;
        }

        path = localPath;
        String fileName = FileUtils.getFileName(localPath);
        // If no file name can be taken from the copied path, the earlier display name is kept.
        if (fileName == null) fileName = displayName;
        displayName = fileName;
        loaded = true;
        available = true;

        return true;
    }

    // Megjelenítendő név

    public String getDisplayName(Context context)
    {
        // The first name found is cached. A null result is not cached, so the lookup runs again on
        // the next call.
        if (displayName != null) return displayName;
        if (sourceUri == null) return displayName;

        if (AppHelper.isAndroid10OrLater)
        {
            String displayName = null;

            try
            {
                displayName = AppHelper.getDisplayName(context, sourceUri);
            }
            catch (Exception e)
            {
                Log.logException(e);
            }

            this.displayName = displayName;
            return displayName;
        }
        else
        {
            String displayName;

            try
            {
                displayName = AppHelper.getFilePath(sourceUri, context.getContentResolver());
                displayName = FileUtils.getFileName(displayName);
            }
            catch (Exception e)
            {
                Log.logException(e);
                displayName = null;
            }

            this.displayName = displayName;
            return displayName;
        }
    }

    public PlaylistItem setPath(String value)
    {
        this.path = value;

        String fileName = FileUtils.getFileName(value);
        // A path without a file name leaves the previous display name in place.
        if (fileName == null) return this;
        displayName = fileName;

        return this;
    }

    public PlaylistItem setUri(Uri value)
    {
        this.sourceUri = value;
        // Switching the source forces the next load to copy again, even though loaded stays true,
        // and the next getDisplayName to look up the new source.
        available = false;
        path = null;
        displayName = null;
        return this;
    }
}
