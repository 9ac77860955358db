package unnamed;

/**
 * The state of the match that a save brings back.
 */
public final class PlayerState {
    public int mode;
    public int index;
    public int row;
    public int startX;
    public int startY;
    public int flags;

    public final boolean has(final int flag) {
        return (this.flags & flag) != 0;
    }
}
