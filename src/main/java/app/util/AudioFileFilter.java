/*
 * Accepts a file name when its lower-cased form ends with one of
 * MidiFileUtils.SUPPORTED_EXTENSIONS, regardless of directory.
 */
package app.util;

import java.io.File;
import java.io.FilenameFilter;

import org.belvavan.soundfontmidiplayer.MidiFileUtils;

public class AudioFileFilter implements FilenameFilter {

    public AudioFileFilter(String[] supportedExtensions) {
    }

    @Override
    public boolean accept(File f, String name) {
        // Lower-casing makes the match case-insensitive only when the listed extensions are
        // themselves lower case.
        String s = name.toLowerCase();
        for (int i = 0; i < MidiFileUtils.SUPPORTED_EXTENSIONS.length; i++) {
            if (s.endsWith(MidiFileUtils.SUPPORTED_EXTENSIONS[i])) return true;
        }
        return false;
    }
}
