// Stand-in for the piano view library's key type: white or black.
package d.b.a.b;

public enum b {
    WHITE,
    BLACK
}
