/*
 * Holds a TextView's scroll bar and arrow settings as plain public fields, with no checks and no
 * defaults beyond Java's zero and false. copyFrom copies all twenty-two fields one by one, so any
 * new field must also be added there, or copies will keep its old value.
 */
package unnamed;

/**
 * How a TextView draws its scroll bars and scroll arrows.
 */
public final class MenuPainter {
    public int trackBorderColor;
    public int trackColor;
    public int thumbBorderColor;
    public int thumbColor;
    public boolean hScrollBar;
    public int hBarHeight;
    public int hBarMargin;
    public boolean vScrollBar;
    public int vBarWidth;
    public int vBarMargin;
    public int arrowColor;
    public int arrowDisabledColor;
    public int arrowStyle;
    public int arrowHMargin;
    public int arrowVMargin;
    /**
     * The four arrow fields are bytes, the same type that Font2.glyph and Font2.charWidth take.
     */
    public byte leftArrow;
    public byte rightArrow;
    public byte upArrow;
    public byte downArrow;
    public int hScrollStep;
    public int vScrollStep;
    public int textFlags;

    /**
     * Each field is copied by value. A null other throws NullPointerException on its first read,
     * before any field here has changed.
     */
    public final void copyFrom(final MenuPainter other) {
        this.trackBorderColor = other.trackBorderColor;
        this.trackColor = other.trackColor;
        this.thumbBorderColor = other.thumbBorderColor;
        this.thumbColor = other.thumbColor;
        this.hScrollBar = other.hScrollBar;
        this.hBarHeight = other.hBarHeight;
        this.hBarMargin = other.hBarMargin;
        this.vScrollBar = other.vScrollBar;
        this.vBarWidth = other.vBarWidth;
        this.vBarMargin = other.vBarMargin;
        this.arrowColor = other.arrowColor;
        this.arrowDisabledColor = other.arrowDisabledColor;
        this.arrowStyle = other.arrowStyle;
        this.arrowHMargin = other.arrowHMargin;
        this.arrowVMargin = other.arrowVMargin;
        this.leftArrow = other.leftArrow;
        this.rightArrow = other.rightArrow;
        this.upArrow = other.upArrow;
        this.downArrow = other.downArrow;
        this.hScrollStep = other.hScrollStep;
        this.vScrollStep = other.vScrollStep;
        this.textFlags = other.textFlags;
    }
}
