package unnamed;

/**
 * A pair of values: a fixture's two teams, or a result.
 */
public final class Item {
    public int first;
    public int second;

    public final void copyFrom(final Item other) {
        this.first = other.first;
        this.second = other.second;
    }
}
