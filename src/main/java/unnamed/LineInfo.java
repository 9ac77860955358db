package unnamed;

/**
 * Layout of one line of a TextView.
 */
public final class LineInfo {
    /** First byte of the line in the text. */
    public int start;
    /** Number of bytes in the line. */
    public int length;
    public int fontIndex;
    public int textColor;
    public int bgColor;
    /** Alignment and wrap flags of the line. */
    public int flags;
    /** Height the line takes, leading included. */
    public int advance;
    /** Extra pixels given to each space of a justified line. */
    public int wordExtra;
    /** Spaces that get one more pixel. */
    public int wordRemainder;
}
