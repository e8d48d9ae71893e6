/*
 * Holds the Vorbis quality and playlist track index that ExportThread reads from its execute
 * argument.
 */
package org.belvavan.soundfontmidiplayer;

class ExportParams {
private ExportParams() {
}

ExportParams(SynthPlaybackTask synthPlaybackTask) {

}

public float quality;
public int trackIndex;
}
