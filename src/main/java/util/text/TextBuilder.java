package util.text;

/**
 * Builds strings. create, newBuilder and of start a builder with a text; the static append and
 * concat join strings at once.
 */
public class TextBuilder {
    private final StringBuilder builder;

    private TextBuilder(String s) {
        builder = new StringBuilder(s);
    }

    public static TextBuilder create(String s) {
        return new TextBuilder(s);
    }

    public static TextBuilder newBuilder(String s) {
        return new TextBuilder(s);
    }

    public static TextBuilder of(String s) {
        return new TextBuilder(s);
    }

    /**
     * Appends the value's text, e.g. 0.5f gives "0.5" and null gives "null".
     */
    public TextBuilder append(Object x) {
        builder.append(x);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    public static String append(String a, String b) {
        return a + b;
    }

    /**
     * Appends a and b to sb and returns its whole text.
     */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
