package unnamed;

/**
 * Text settings handed to a TextMetrics: see TextMetrics.getPaint and restore.
 */
public final class PaintState {
    /** Tab size in spaces. */
    public int tabSize;
    /** Pixels between lines. */
    public int leading;
    /** Pixels between characters. */
    public int spacing;
    public int color;
    /**
     * TextMetrics.restore cuts this to a short, so it must fit in 16 bits.
     */
    public int fontIndex;
    public int bgColor;
    /** Area the text is laid out in. */
    public Rect area = new Rect();
}
