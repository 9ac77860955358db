/*
 * Runs the app lifecycle as a BarPainter subclass. setState builds the engine (state 0), pauses it
 * (1) or flags a resume (2). update is the per-frame step: before start, it moves loadStage from
 * -1 to 0 on one call, then runs the engine setup on the next. After start, it forwards at most
 * one pressed key to the engine, sleeps briefly and updates the engine screen. paint shows loading
 * text while showLoading is set, otherwise it completes a pending resume. The instance, the engine
 * and the load flags are static and shared.
 */
package unnamed;

import Default.CricketMidlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends BarPainter {
    private static CricketMidlet parent;
    public static byte loadState;
    public static boolean showLoading;
    private boolean started;
    private boolean paused;
    private boolean resumed;
    public Font loadingFont;
    private static LoadingScreen instance;
    /**
     * -1 before the first update and 0 from then on; paint draws the full loading screen at 0.
     */
    public static int loadStage;

	/**
	 * While set, pressed keys are read but not passed to the engine.
	 */
	public static boolean keysLocked;

    public static GameMain engine;

    public LoadingScreen(CricketMidlet midlet) {
        super(midlet);
        this.loadingFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        parent = midlet;
        instance = this;
        paused = false;
        resumed = false;
        showLoading = true;
        loadStage = -1;
    }

    public static LoadingScreen getInstance() {
        return instance;
    }

    /**
     * State 0 builds the engine only before start; pause and resume are ignored until started.
     * super.setState runs in every case.
     */
    public final void setState(int state) {
        switch (state) {
            case 0: {
                if (!this.started) {
                    engine = new GameMain();
                }
                break;
            }
            case 1: {
                if (started) {
                    this.paused = true;
                    engine.music.stop();
                    engine.hideScreen(true);
                }
                break;
            }
            case 2: {
                if (started) {
                    this.resumed = true;
                }
                break;
            }
        }
        super.setState(state);
    }

    public final void update() {
        int key = 0;
        this.pollInput();
        if (this.started) {
            if (!this.paused) {
                // Checks keys in a fixed priority order, so only the first match is forwarded each
                // frame.
                if (isKeyPressed((byte) 27)) {
                    key = 27;
                } else if (isKeyPressed((byte) 29)) {
                    key = 29;
                } else if (isKeyPressed((byte) 8)) {
                    key = 8;
                } else if (isKeyPressed((byte) 1)) {
                    key = 1;
                } else if (isKeyPressed((byte) 6)) {
                    key = 6;
                } else if (isKeyPressed((byte) 2)) {
                    key = 2;
                } else if (isKeyPressed((byte) 5)) {
                    key = 5;
                } else if (isKeyPressed((byte) 16)) {
                    key = 16;
                } else if (isKeyPressed((byte) 17)) {
                    key = 17;
                } else if (isKeyPressed((byte) 18)) {
                    key = 18;
                } else if (isKeyPressed((byte) 19)) {
                    key = 19;
                } else if (isKeyPressed((byte) 20)) {
                    key = 20;
                } else if (isKeyPressed((byte) 21)) {
                    key = 21;
                } else if (isKeyPressed((byte) 22)) {
                    key = 22;
                } else if (isKeyPressed((byte) 23)) {
                    key = 23;
                } else if (isKeyPressed((byte) 24)) {
                    key = 24;
                } else if (isKeyPressed((byte) 25)) {
                    key = 25;
                }
                if (!(key == 0 || keysLocked)) {
                    engine.handleKey(key);
                }
            }
            // The sleep is short and any interruption is ignored.
            try {
                Thread.sleep(2);
            } catch (Exception e) {
            }
            if (this.started && !this.paused) {
                engine.updateScreen();
            }
        } else if (!this.started && loadStage == 0) {
            engine.init();
            GameMain.levelManager = LevelManager.create();
            parent.getAppProperty("MIDlet-Name");
            parent.getAppProperty("MIDlet-Vendor");
            engine.appVersion = parent.getAppProperty("MIDlet-Version");
            GameMain.lastSelected = 0;
            engine.music.clearTune();
            GameMain.levelManager.loadSettings();
            // After settings load, -1 means no stored choice and is replaced with 16.
            if (GameMain.vibrationOption == -1) {
                GameMain.vibrationOption = 16;
            }
            GameMain.setColor(GameMain.textRenderer, -1);
            this.paused = false;
            this.started = true;
            // Clearing showLoading hands paint over to the resume path and stops the loading text.
            showLoading = false;
            loadStage = 0;
            engine.switchScreen(0);
            this.onStart();
        } else if (loadStage == -1 && !this.started) {
            loadStage = 0;
        }
    }

    /**
     * Stores the Graphics object so engine drawing code can use it during this paint.
     */
    public final void paint(Graphics g) {
        GameMain.graphics = g;
        if (showLoading) {
            System.out.println("showLoading--------------" + loadStage);
            int sw = this.getScreenWidth();
            int sh = this.getScreenHeight();
            System.out.println("screenWidth:" + sw + "   screenHeight=" + sh);
            if (loadStage == 0) {
                g.setFont(this.loadingFont);
                g.setColor(0);
                g.fillRect(0, 0, sw, sh);
                g.setColor(255, 255, 255);
                g.drawString("Loading ...", sw >> 1, sh >> 1, Graphics.HCENTER | Graphics.BASELINE);
            } else if (loadStage != -1 && loadStage != 6) {
                g.setFont(this.loadingFont);
                g.setColor(0);
                g.fillRect(0, (this.getScreenHeight() - this.loadingFont.getHeight()) >> 1, this.getScreenWidth(), this.loadingFont.getHeight() << 1);
                g.setColor(255, 255, 255);
                g.drawString("Loading ...", this.getScreenWidth() >> 1, this.getScreenHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
            }
            if (this.resumed) {
                // resumed while loading: the loading goes on (the title's ends only while showLoading)
                this.resumed = false;
                this.paused = false;
            }
        } else if (this.resumed) {
            engine.showScreen(true);
            showLoading = false;
            this.resumed = false;
            this.paused = false;
            if (GameMain.currentScreen != 2 && InputHandler.soundOn && InputHandler.tune != -1 && engine.music.player != null) {
                engine.music.player.request(InputHandler.tune);
            }
        }
        // Cleared after every paint, whichever branch ran.
        parent.repaintPending = false;
    }

}
