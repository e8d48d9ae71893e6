/*
 * Text input filter that lets only hex digits into a field. It scans the inserted range once and
 * creates an output buffer only when needed. While every character so far is kept unchanged, it
 * only counts them. At the first character that must be dropped or upper-cased, it copies the
 * prefix into the buffer and writes the rest there. Returning null tells Android to insert the
 * source text as typed.
 */
package app.listeners;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

// Keeps only hexadecimal digits and upper-cases the letters.
public class HexInputFilter implements InputFilter {
    /**
     * The flag is not stored, so the filter upper-cases letters whatever value is passed.
     */
    public HexInputFilter(boolean upper) {

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        int count = end - start;
        // An empty insertion, such as a deletion, needs no filtering.
        if (count <= 0) {
            return null;
        } else {
            char[] v = null;

            int dst = 0;

            int i;
            // Example: inserting "1aZ" counts '1' (dst 1), copies "1" into the buffer on 'a' and
            // writes 'A' (dst 2), skips 'Z', and returns "1A" from v[0..2).
            for (i = start; i < end; ++i) {
                char c = source.charAt(i);
                char upper = Character.toUpperCase(c);
                // Digits are tested with Character.isDigit, so any Unicode decimal digit passes,
                // not only 0-9.
                if (upper != 'A' && upper != 'B' && upper != 'C' && upper != 'D' && upper != 'E' && upper != 'F' && !Character.isDigit(c)) {
                    {
                        if (v == null) {
                            v = new char[count];
                            TextUtils.getChars(source, start, i, v, 0);
                        }

                        continue;
                    }
                }

                if (c == upper) {
                    if (v == null) {
                        dst += 1;
                        continue;
                    }

                    v[dst++] = c;

                    continue;
                }
                else {
                    if (v == null) {
                        v = new char[count];
                        TextUtils.getChars(source, start, i, v, 0);
                    }

                    v[dst++] = upper;
                }

            }

            if (v != null) {
                String s = dst >= count ? String.valueOf(v) : String.valueOf(v, 0, dst);
                // Styled input is returned as a SpannableString so that spans from the source can
                // be copied onto the result.
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(s);
                    TextUtils.copySpansFrom((Spanned) source, start, dst, null, sp, 0);
                    return sp;
                }
                else {
                    return s;
                }
            }
            else {
                return null;
            }
        }
    }
}
