package Default;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LoadingScreen;

/**
 * The MIDlet: shows the game's Canvas and passes pause, resume and exit on to it.
 */
public final class CricketMidlet extends MIDlet {
    /**
     * Set by the constructor, so getInstance returns null until the platform has built the MIDlet.
     */
    private static CricketMidlet instance;
    /** Set by the game loop when it asks for a paint, cleared by the paint. */
    public boolean repaintPending;
    private LoadingScreen canvas;

    public CricketMidlet() {
        instance = this;
    }

    public static CricketMidlet getInstance() {
        return instance;
    }

    protected final void startApp() {
        // startApp runs again after every pause. The Canvas is made and shown only on the first
        // call; later calls only resume it.
        if (this.canvas == null) {
            this.canvas = new LoadingScreen(this);
            Display.getDisplay(this).setCurrent(this.canvas);
            this.canvas.setState(0);
        } else {
            // the Canvas is still shown; showing it again makes MicroEmulator hide it after showing it
            this.canvas.setState(2);
        }
    }

    protected final void pauseApp() {
        if (this.canvas != null) {
            this.canvas.setState(1);
        }
    }

    public final void destroyApp(final boolean unconditional) {
        if (this.canvas != null) {
            // State 3 stops the loop after its current frame. The sound player is closed after
            // that.
            this.canvas.setState(3);
            this.canvas.soundPlayer.close();
        }
        this.notifyDestroyed();
    }
}
