package unnamed;

/**
 * Start index and count of a range, chosen by mode and total size.
 */
final class ItemPlacement {
    /** First index of the range. */
    public int startIndex;
    /** Length of the range. */
    public int count;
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
        this.startIndex = 0;
        this.count = 0;
        this.active = false;
        this.hidden = false;
        this.rank = 0;
    }

    /**
     * Sets start index and count from the mode and total size.
     *
     * @param n total size (2, 5, 10, or 20)
     */
    public final void configure(final int n) {
        switch (n) {
            case 2: {
                switch (this.mode) {
                    case 1: {
                        this.startIndex = 0;
                        this.count = 1;
                        break;
                    }
                    case 2: {
                        this.startIndex = 1;
                        this.count = 1;
                        break;
                    }
                    case 3: {
                        this.startIndex = 2;
                        this.count = 1;
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (this.mode) {
                    case 1: {
                        this.startIndex = 0;
                        this.count = 2;
                        break;
                    }
                    case 2: {
                        this.startIndex = 2;
                        this.count = 1;
                        break;
                    }
                    case 3: {
                        this.startIndex = 3;
                        this.count = 1;
                        break;
                    }
                }
                break;
            }
            case 10: {
                switch (this.mode) {
                    case 1: {
                        this.startIndex = 0;
                        this.count = 4;
                        break;
                    }
                    case 2: {
                        this.startIndex = 4;
                        this.count = 2;
                        break;
                    }
                    case 3: {
                        this.startIndex = 6;
                        this.count = 2;
                        break;
                    }
                }
                break;
            }
            case 20: {
                switch (this.mode) {
                    case 1: {
                        this.startIndex = 0;
                        this.count = 10;
                        break;
                    }
                    case 2: {
                        this.startIndex = 10;
                        this.count = 5;
                        break;
                    }
                    case 3: {
                        this.startIndex = 15;
                        this.count = 5;
                        break;
                    }
                }
                break;
            }
        }
    }
}
