package unnamed;

/**
 * A list of ints handed on as one value.
 */
public final class IntBuffer {
    public int[] values;

    public IntBuffer(final int[] values) {
        this.values = values;
    }
}
