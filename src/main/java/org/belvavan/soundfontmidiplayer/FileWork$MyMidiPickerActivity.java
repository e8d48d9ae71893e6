package org.belvavan.soundfontmidiplayer;

import com.nononsenseapps.filepicker.j;
import com.nononsenseapps.filepicker.p;

/**
 * Builds a new p on each call, giving it MidiFileUtils.SUPPORTED_EXTENSIONS and the caller's start
 * path and flags unchanged.
 */
public class FileWork$MyMidiPickerActivity extends com.nononsenseapps.filepicker.a {

    @Override
    protected j c(final String startPath, final int mode,
                                                boolean allowMultiple, boolean canCreateFiles) {
        p frag = new p();
        frag.u(MidiFileUtils.SUPPORTED_EXTENSIONS);
        frag.n(startPath, mode, allowMultiple, canCreateFiles);
        return frag;
    }
}
