package unnamed;

/**
 * A team: its name, its 14 players and its three ratings.
 */
public final class Channel {

    /**
     * A player: name, skill flags and the level of each skill (0 best .. 2, -1 none).
     */
    public static final class Player {
        public byte[] name;
        public int flags;
        public byte battingLevel;
        public byte bowlingLevel;
        public byte thirdLevel;
    }

    /** Team name. */
    public byte[] name;
    /** Length of all the players' names. */
    public int namesLength;
    public Player[] players;
    /** Batting rating (100 best). */
    public int battingRating;
    /** Bowling rating. */
    public int bowlingRating;
    /** Third skill's rating. */
    public int thirdScore;

    public Channel() {
        // Always 14 players.
        this.players = new Player[14];
        this.reset();
    }

    public final void reset() {
        this.name = null;
        this.namesLength = 0;
        // Each reset puts in fresh players with no name, flags 0 and every level 0. That is the
        // best level, not -1.
        for (int i = 13; i >= 0; --i) {
            this.players[i] = new Player();
        }
        this.battingRating = 0;
        this.bowlingRating = 0;
        this.thirdScore = 0;
    }
}
