package unnamed;

import Default.CricketMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The Canvas the game runs in: its loop thread, its keys and its sound player.
 * Keys are kept as the game's codes: 27 left soft key, 29 right soft key, 16..25 the digits 0..9,
 * else the game action (1 up, 2 left, 5 right, 6 down, 8 fire).
 */
public abstract class BarPainter extends Canvas implements Runnable {
    public boolean soundOn;
    public boolean alternateMode;
    public boolean alternateSoundOn;
    public SoundPlayer soundPlayer;
    private final CricketMidlet midlet;
    private Thread loop;
    private boolean paused;
    /** Keys pressed since the last poll, one bit a code. */
    private int pressed;
    /** Keys the last poll took. */
    private int polled;

    public BarPainter(final CricketMidlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        // soundPlayer is not assigned here, but run() calls it on every unpaused frame, so it must
        // be set before state 0 starts the loop.
        new SoundPlayer(this);
    }

    public abstract void update();

    /**
     * 0 starts the loop (once), 1 pauses it, 2 resumes it, 3 ends it.
     */
    public void setState(final int state) {
        switch (state) {
            case 0:
                // A second start while a loop thread exists does nothing, so there is never more
                // than one loop.
                if (this.loop == null) {
                    this.loop = new Thread(this);
                    this.loop.start();
                }
                break;
            case 1:
                this.paused = true;
                break;
            case 2:
                this.paused = false;
                this.repaint();
                break;
            case 3:
                // The loop is not interrupted. run() sees that loop is no longer its own thread
                // and ends after its current frame.
                this.loop = null;
                break;
        }
    }

    public final void run() {
        // Keeps running only while this thread is the one in loop. Clearing loop, or starting a
        // new thread, ends it.
        while (this.loop == Thread.currentThread()) {
            final long start = System.currentTimeMillis();
            // While paused the loop still wakes every 40 ms but updates and paints nothing.
            if (!this.paused) {
                this.update();
                this.soundPlayer.run();
                this.midlet.repaintPending = true;
                this.refresh();
            }
            // Frames are 40 ms apart, counting the frame's own work. A 15 ms frame sleeps 25 ms.
            // An overrun frame still sleeps 1 ms.
            final long left = 40L - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 1L ? left : 1L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected final void keyPressed(final int keyCode) {
        int code;
        if (keyCode == -6) {
            code = 27;
        } else if (keyCode == -7) {
            code = 29;
        } else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // KEY_NUM0..KEY_NUM9 are consecutive, so digits map to 16..25; for example KEY_NUM5
            // gives 21.
            code = keyCode - Canvas.KEY_NUM0 + 16;
        } else {
            code = this.getGameAction(keyCode);
        }
        // getGameAction gives 0 for a key with no action, and such keys are dropped.
        if (code > 0) {
            // Locked because keys arrive on the event thread while pollInput runs on the loop
            // thread.
            synchronized (this) {
                this.pressed |= 1 << code;
            }
        }
    }

    /**
     * Takes the keys pressed since the last poll.
     */
    public final synchronized void pollInput() {
        // Each poll takes a snapshot and clears the pressed set. Several presses of one key
        // between polls count once, and presses during a frame wait for the next poll.
        this.polled = this.pressed;
        this.pressed = 0;
    }

    public final synchronized boolean isKeyPressed(final byte code) {
        // code must be 0..31; the shift uses only its low five bits.
        return (this.polled & (1 << code)) != 0;
    }

    /**
     * Loads the tunes once the game is up.
     */
    public final void onStart() {
        for (int slot = 0; slot < 3; ++slot) {
            // Slots 0..2 take resources 3072..3074.
            this.soundPlayer.load(slot, 3072 + slot);
        }
    }

    public final int getScreenWidth() {
        return this.getWidth();
    }

    public final int getScreenHeight() {
        return this.getHeight();
    }

    /**
     * Draws the screen now.
     */
    public final void refresh() {
        this.repaint();
        // Blocks until the paint has run, so each frame is drawn before the loop sleeps.
        this.serviceRepaints();
    }

    /**
     * Gives the sound player the sound setting.
     */
    public final void updateSoundState() {
        this.soundOn = InputHandler.soundOn;
    }

    protected final void hideNotify() {
        this.setState(1);
    }

    protected final void showNotify() {
        this.setState(2);
    }

    public static void drawRect(final Graphics g, final int x, final int y, final int width, final int height) {
        g.drawRect(x, y, width, height);
    }

    public static void drawLine(final Graphics g, final int x1, final int y1, final int x2, final int y2) {
        g.drawLine(x1, y1, x2, y2);
    }
}
