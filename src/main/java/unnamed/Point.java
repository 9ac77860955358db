/*
 * Holds a mutable screen position that clear resets to zero and set assigns.
 */
package unnamed;

/**
 * A point on the screen.
 */
public final class Point {
    public int x;
    public int y;

    public final void clear() {
        this.x = 0;
        this.y = 0;
    }

    public final void set(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
}
