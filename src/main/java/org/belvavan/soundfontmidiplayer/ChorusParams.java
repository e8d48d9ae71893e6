/*
 * Holds chorus level, speed and depth as FloatRange values. Their constructor values are the
 * first-run chorus defaults and the fallbacks in loadChorus.
 */
package org.belvavan.soundfontmidiplayer;

import app.util.FloatRange;

public class ChorusParams
{
    public FloatRange level;
    public FloatRange speed;
    public FloatRange depth;

    public ChorusParams()
    {
        level = new FloatRange( 2.0f, 0.0f, 10.0f);
        speed = new FloatRange( 0.30f, 0.29f, 5.0f);
        depth = new FloatRange( 8.0f, 0.0f, 21.0f);
    }
}
