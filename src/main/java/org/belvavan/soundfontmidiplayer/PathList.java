/*
 * A raw ArrayList subtype that adds no members and behaves as a plain ArrayList.
 */
package org.belvavan.soundfontmidiplayer;

import java.util.ArrayList;

public class PathList extends ArrayList
{
    public PathList()
    {
        super();
    }
}
