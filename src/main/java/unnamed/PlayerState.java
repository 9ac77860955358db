package unnamed;

/**
 * The state of the match that a save brings back.
 */
public final class PlayerState {
    /** 1: the user's batsmen are not out. */
    public int notOut;
    public int battingTeam;
    public int runs;
    public int wickets;
    public int balls;
    public int flags;

    /**
     * True when any bit of flag is set, not only when all of them are.
     */
    public final boolean has(final int flag) {
        return (this.flags & flag) != 0;
    }
}
