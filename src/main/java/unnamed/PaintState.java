package unnamed;

/**
 * Text settings handed to a TextMetrics: see TextMetrics.setPaint and restore.
 */
public final class PaintState {
    /** Tab size in spaces. */
    public int fillMode;
    /** Pixels between lines. */
    public int alignment;
    /** Pixels between characters. */
    public int spacing;
    public int color;
    /** Font index. */
    public int style;
    public int bgColor;
    /** Area the text is laid out in. */
    public Rect clip = new Rect();
}
