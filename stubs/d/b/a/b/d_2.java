// Stand-in for the piano view library's key: its octave, its index within the octave's white keys
// (0..6, C to B) or black keys (0..4, C# to A#), and its type. Octave * 12 plus the key's semitone
// is its MIDI note number.
package d.b.a.b;

public class d_2 {
    private final int octave;
    private final int index;
    private final b type;

    public d_2(int octave, int index, b type) {
        this.octave = octave;
        this.index = index;
        this.type = type;
    }

    public int c() {
        return octave;
    }

    public int f() {
        return index;
    }

    public b g() {
        return type;
    }
}
