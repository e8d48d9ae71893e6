// Stand-in for the piano view library's key listener: c on key down, d on key up.
package d.b.a.c;

import d.b.a.b.d_2;

public interface a {
    void c(d_2 key);

    void d(d_2 key);
}
