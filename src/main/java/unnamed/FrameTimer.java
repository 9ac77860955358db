package unnamed;

/**
 * The game clock: time since the last tick and since the last reset.
 */
public final class FrameTimer {
    /** Milliseconds since the last tick. */
    public int delta;
    /** Milliseconds since the last reset. */
    public long elapsed;
    /** Clock time of the last tick. */
    public long time;

    public FrameTimer() {
        this.reset();
    }

    public final void reset() {
        this.time = System.currentTimeMillis();
        this.delta = 0;
        this.elapsed = 0L;
    }

    public final void tick() {
        final long now = System.currentTimeMillis();
        this.delta = (int) (now - this.time);
        this.elapsed += this.delta;
        this.time = now;
    }
}
