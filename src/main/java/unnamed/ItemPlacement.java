package unnamed;

/**
 * A phase of an innings: its first over and its number of overs, chosen by mode and the innings' overs.
 */
final class ItemPlacement {
    /** First over of the phase. */
    public int firstOver;
    /** Number of overs of the phase. */
    public int overCount;
    /**
     * Static, so one value is shared by every instance; reset leaves it as it is.
     */
    public static int sharedTag;
    /** Active flag, cleared by reset. */
    public boolean active;
    /** Hidden flag, cleared by reset. */
    public boolean hidden;
    /** Extra value, cleared by reset. */
    public int rank;
    /** Range mode (1, 2 or 3). */
    public int mode;

    /**
     * Constructs a new range for the given mode.
     *
     * @param mode range mode
     */
    public ItemPlacement(final int mode) {
        this.mode = mode;
    }

    /**
     * Resets this slot to inactive state.
     */
    public final void reset() {
        // Clears everything but mode, so configure can be called again afterwards with the same
        // mode.
        this.firstOver = 0;
        this.overCount = 0;
        this.active = false;
        this.hidden = false;
        this.rank = 0;
    }

    /**
     * Sets the first over and the number of overs from the mode and the innings' overs.
     *
     * @param overs the overs of the innings (2, 5, 10, or 20)
     */
    public final void configure(final int overs) {
        // Overs other than 2, 5, 10 and 20, or a mode outside 1 to 3, leave both fields as they
        // were.
        switch (overs) {
            // Each mode gets one over, starting at over 0, 1 and 2.
            case 2: {
                switch (this.mode) {
                    case 1: {
                        this.firstOver = 0;
                        this.overCount = 1;
                        break;
                    }
                    case 2: {
                        this.firstOver = 1;
                        this.overCount = 1;
                        break;
                    }
                    case 3: {
                        this.firstOver = 2;
                        this.overCount = 1;
                        break;
                    }
                }
                break;
            }
            // Modes cover overs 0-1, 2 and 3; over 4 falls in no mode.
            case 5: {
                switch (this.mode) {
                    case 1: {
                        this.firstOver = 0;
                        this.overCount = 2;
                        break;
                    }
                    case 2: {
                        this.firstOver = 2;
                        this.overCount = 1;
                        break;
                    }
                    case 3: {
                        this.firstOver = 3;
                        this.overCount = 1;
                        break;
                    }
                }
                break;
            }
            // Modes cover overs 0-3, 4-5 and 6-7; overs 8 and 9 fall in no mode.
            case 10: {
                switch (this.mode) {
                    case 1: {
                        this.firstOver = 0;
                        this.overCount = 4;
                        break;
                    }
                    case 2: {
                        this.firstOver = 4;
                        this.overCount = 2;
                        break;
                    }
                    case 3: {
                        this.firstOver = 6;
                        this.overCount = 2;
                        break;
                    }
                }
                break;
            }
            // Modes cover overs 0-9, 10-14 and 15-19, so together they span all 20 overs.
            case 20: {
                switch (this.mode) {
                    case 1: {
                        this.firstOver = 0;
                        this.overCount = 10;
                        break;
                    }
                    case 2: {
                        this.firstOver = 10;
                        this.overCount = 5;
                        break;
                    }
                    case 3: {
                        this.firstOver = 15;
                        this.overCount = 5;
                        break;
                    }
                }
                break;
            }
        }
    }
}
