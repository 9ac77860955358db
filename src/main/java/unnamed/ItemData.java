package unnamed;

/**
 * One state (screen) of an ItemList: its rows, title, soft keys and where it leads.
 */
public final class ItemData {
    public int count;
    public int selected;
    public int titleId;
    public int titleWidth;
    public int bodyId;
    /** Label of the left soft key, -1 none. */
    public int leftKey;
    /** Label of the right soft key, -1 none. */
    public int rightKey;
    /** State that selecting leads to, -1 none. */
    public int nextState;
    /** State that going back leads to, -1 none. */
    public int backState;
    public byte[] data;

    public ItemData() {
        this.reset();
    }

    /**
     * -1 marks no title, body, soft key or next and back state. count and selected start at 0.
     */
    public final void reset() {
        this.count = 0;
        this.selected = 0;
        this.titleId = -1;
        this.titleWidth = 0;
        this.bodyId = -1;
        this.leftKey = -1;
        this.rightKey = -1;
        this.nextState = -1;
        this.backState = -1;
        this.data = null;
    }
}
