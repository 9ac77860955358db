package unnamed;

/**
 * The tournament: its fixtures, the order they are played in, the results and the wins of each team.
 */
public final class SaveData {
    /** Next fixture to play (index into order). */
    public int nextFixture;
    /** Fixtures set up. */
    public int fixtureCount;
    public Item[] fixtures;
    public int[] order;
    /** Room for fixtures and results. */
    public int length;
    /** Results recorded. */
    public int played;
    /** Results, in the order played: runs of the fixture's first and second team. */
    public Item[] results;
    /** Wins of each team. */
    public int[] wins;
    /** Wins that make the champion. */
    public int winsNeeded;
    public int version;

    public SaveData() {
        this.setLength(3);
        this.wins = new int[2];
    }

    /**
     * Replaces all arrays, so earlier fixtures, order and results are lost; wins are kept.
     */
    public final void setLength(final int length) {
        this.length = length;
        this.fixtures = new Item[length];
        this.results = new Item[length];
        this.order = new int[length];
        for (int i = length - 1; i >= 0; --i) {
            this.fixtures[i] = new Item();
            this.results[i] = new Item();
        }
    }

    /**
     * Sets up a new series.
     */
    public final void newSeries(final int version) {
        this.setLength(3);
        this.version = version;
        this.fixtureCount = 3;
        for (int i = 0; i < 3; ++i) {
            // Fixtures 0 and 2 are team 0 against 1, fixture 1 the other way round.
            this.fixtures[i].first = i & 1;
            this.fixtures[i].second = 1 - (i & 1);
            this.order[i] = i;
        }
        this.nextFixture = 0;
        this.played = 0;
        this.wins[0] = 0;
        this.wins[1] = 0;
        // Best of three.
        this.winsNeeded = 2;
    }

    /**
     * The user's opponent in the next fixture.
     */
    public final int nextOpponent() {
        // After the last fixture the last one stays, so the index never passes fixtureCount - 1.
        final Item item = this.fixtures[this.order[this.nextFixture < this.fixtureCount ? this.nextFixture : this.fixtureCount - 1]];
        // If the user is in neither team, first is returned.
        return item.first == GameMain.userTeam ? item.second : item.first;
    }
}
