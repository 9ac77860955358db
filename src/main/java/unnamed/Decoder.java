package unnamed;

/**
 * Small arithmetic helpers for the layout.
 */
public final class Decoder {

    /**
     * Keeps an offset from going negative.
     */
    public static int adjust(final int n) {
        return n < 0 ? 0 : n;
    }
}
