/*
 * Receives note-on and note-off events from the on-screen piano keyboard as channel events.
 */
package org.belvavan.soundfontmidiplayer;

import app.usb.midi.ChannelEvent;

public interface KeyEventListener {
    void onKeyDown(ChannelEvent note);
    void onKeyUp(ChannelEvent note);
}
