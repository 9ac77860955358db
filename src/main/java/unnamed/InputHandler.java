package unnamed;

/**
 * The music control: whether sound is on, which tune plays, and the player it plays through.
 */
public final class InputHandler {
    /** Sound is on. */
    public static boolean soundOn;
    /** The tune that plays (a SoundPlayer slot), -1 none. */
    public static int tune = -1;
    /** The player the tunes play through. */
    public SoundPlayer player;

    public InputHandler() {
        // Takes LoadingScreen's player when built, so LoadingScreen must exist first.
        this.player = LoadingScreen.getInstance().soundPlayer;
    }

    /**
     * Plays a tune when sound is on.
     */
    public final void play(final byte id) {
        // The tune is recorded even when sound is off or there is no player.
        tune = id;
        if (soundOn && this.player != null) {
            this.player.request(id);
        }
    }

    /**
     * Stops what plays.
     */
    public final void stop() {
        if (this.player != null) {
            this.player.stop();
        }
    }

    public final void clearTune() {
        tune = -1;
    }
}
