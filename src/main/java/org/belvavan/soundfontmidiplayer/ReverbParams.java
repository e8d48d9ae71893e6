/*
 * Groups the four reverb settings, each a FloatRange, that setReverbParams reads, saves to
 * settings and applies to the synth.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.FloatRange;

public class ReverbParams {
    public FloatRange roomSize= new FloatRange(0.2f, 0.0f, 1.2f);
    public FloatRange damping = new FloatRange(0, 0, 1);
    public FloatRange width = new FloatRange(0.5f, 0, 100);
    public FloatRange level = new FloatRange(0.9f, 0, 1);
}
