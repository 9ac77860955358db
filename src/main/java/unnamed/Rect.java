/*
 * A mutable rectangle; no method checks that width or height are non-negative.
 */
package unnamed;

/**
 * A rectangle: position and size.
 */
public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public final void clear() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Copies the four values, so later changes to rect do not affect this one.
     */
    public final void copyFrom(final Rect rect) {
        this.x = rect.x;
        this.y = rect.y;
        this.width = rect.width;
        this.height = rect.height;
    }

    public final void set(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
