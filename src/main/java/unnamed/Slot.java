package unnamed;

/**
 * One row of an ItemList.
 */
public final class Slot {
    public int x;
    public int y;
    public int width;
    /** Text of the row when it is not a string id. */
    public byte[] data;
    /** String id of the row, -1 none, -2 the row shows data. */
    public int itemId;
    /** State the row leads to, -1 none. */
    public int nextState;

    public Slot() {
        this.reset();
    }

    /**
     * Keeps position and data; only the id and next state go back to none.
     */
    public final void reset() {
        this.itemId = -1;
        this.nextState = -1;
    }
}
