package unnamed;

/**
 * One state (screen) of an ItemList: its rows, title, soft keys and where it leads.
 */
public final class ItemData {
    public int count;
    public int selected;
    public int titleId;
    public int titleWidth;
    public int footerId;
    /** Label of the left soft key, -1 none. */
    public int dialogX;
    /** Label of the right soft key, -1 none. */
    public int dialogY;
    /** State that selecting leads to, -1 none. */
    public int value;
    /** State that going back leads to, -1 none. */
    public int icon;
    public byte[] data;

    public ItemData() {
        this.reset();
    }

    public final void reset() {
        this.count = 0;
        this.selected = 0;
        this.titleId = -1;
        this.titleWidth = 0;
        this.footerId = -1;
        this.dialogX = -1;
        this.dialogY = -1;
        this.value = -1;
        this.icon = -1;
        this.data = null;
    }
}
