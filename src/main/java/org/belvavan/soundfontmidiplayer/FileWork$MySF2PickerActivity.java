package org.belvavan.soundfontmidiplayer;

import com.nononsenseapps.filepicker.a;
import com.nononsenseapps.filepicker.j;
import com.nononsenseapps.filepicker.p;

/**
 * Same as the midi picker, but with a fixed extension list that holds only .sf2.
 */
public class FileWork$MySF2PickerActivity extends a {
    private String[] fileExtensions = {".sf2"};

    @Override
    protected j c(final String startPath, final int mode,
                                                boolean allowMultiple, boolean canCreateFiles) {
        p frag = new p();
        frag.u(fileExtensions);
        frag.n(startPath, mode, allowMultiple, canCreateFiles);
        return frag;
    }
}
