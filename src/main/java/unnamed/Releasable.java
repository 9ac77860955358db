package unnamed;

/**
 * Something that holds device resources and gives them back on exit.
 */
public interface Releasable {
    /**
     * Gives back the device resources held; called on exit.
     */
    void close();
}
