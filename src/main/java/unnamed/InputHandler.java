package unnamed;

/**
 * The music control: whether sound is on, which tune plays, and the player it plays through.
 */
public final class InputHandler {
    /** Sound is on. */
    public static boolean keyRepeat;
    /** The tune that plays (a SoundPlayer slot), -1 none. */
    public static int keyCode = -1;
    /** The player the tunes play through. */
    public SoundPlayer keyTarget;

    public InputHandler() {
        this.keyTarget = LoadingScreen.getInstance().soundPlayer;
    }

    /**
     * Plays a tune when sound is on.
     */
    public final void setMode(final byte tune) {
        keyCode = tune;
        if (keyRepeat && this.keyTarget != null) {
            this.keyTarget.request(tune);
        }
    }

    /**
     * Stops what plays.
     */
    public final void clearKeys() {
        if (this.keyTarget != null) {
            this.keyTarget.stop();
        }
    }

    public final void resetInput() {
        keyCode = -1;
    }
}
