package unnamed;

/**
 * A team: its name, its 14 players and its three ratings.
 */
public final class Channel {

    /**
     * A player: name, skill flags and the level of each skill (0 best .. 2, -1 none).
     */
    public static final class Player {
        public byte[] code;
        public int flags;
        public byte firstLevel;
        public byte secondLevel;
        public byte thirdLevel;
    }

    /** Team name. */
    public byte[] code;
    /** Length of all the players' names. */
    public int codeLength;
    public Player[] entries;
    /** Batting rating (100 best). */
    public int firstScore;
    /** Bowling rating. */
    public int secondScore;
    /** Third skill's rating. */
    public int thirdScore;

    public Channel() {
        this.entries = new Player[14];
        this.reset();
    }

    public final void reset() {
        this.code = null;
        this.codeLength = 0;
        for (int i = 13; i >= 0; --i) {
            this.entries[i] = new Player();
        }
        this.firstScore = 0;
        this.secondScore = 0;
        this.thirdScore = 0;
    }
}
