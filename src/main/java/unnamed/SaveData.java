package unnamed;

/**
 * The tournament: its fixtures, the order they are played in, the results and the wins of each team.
 */
public final class SaveData {
    /** Next fixture to play (index into order). */
    public int cursor;
    /** Fixtures set up. */
    public int count;
    public Item[] entries;
    public int[] order;
    /** Room for fixtures and results. */
    public int length;
    /** Results recorded. */
    public int total;
    /** Results, in the order played: runs of the fixture's first and second team. */
    public Item[] slots;
    /** Wins of each team. */
    public int[] codes;
    /** Wins that make the champion. */
    public int limit;
    public int version;

    public SaveData() {
        this.setLength(3);
        this.codes = new int[2];
    }

    public final void setLength(final int length) {
        this.length = length;
        this.entries = new Item[length];
        this.slots = new Item[length];
        this.order = new int[length];
        for (int i = length - 1; i >= 0; --i) {
            this.entries[i] = new Item();
            this.slots[i] = new Item();
        }
    }

    /**
     * Sets up a new series.
     */
    public final void setSlot(final int version) {
        this.setLength(3);
        this.version = version;
        this.count = 3;
        for (int i = 0; i < 3; ++i) {
            this.entries[i].first = i & 1;
            this.entries[i].second = 1 - (i & 1);
            this.order[i] = i;
        }
        this.cursor = 0;
        this.total = 0;
        this.codes[0] = 0;
        this.codes[1] = 0;
        this.limit = 2;
    }

    /**
     * The user's opponent in the next fixture.
     */
    public final int nextIndex() {
        final Item item = this.entries[this.order[this.cursor < this.count ? this.cursor : this.count - 1]];
        return item.first == GameMain.userTeam ? item.second : item.first;
    }
}
