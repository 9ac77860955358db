package unnamed;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the game once in a headless MicroEmulator, as the README's headless command does, and presses its keys.
 */
final class Host {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;

    private static boolean started;

    /** Starts the game and waits for the sound question. */
    static synchronized void start() {
        if (!started) {
            started = true;
            Headless.main(new String[] { "--usesystemclassloader", "-d", "org/microemu/device/large/device.xml",
                    "--propertiesjad", "Cricket.jad", "Default.CricketMidlet" });
        }
        waitFor("the sound question", () -> GameMain.currentScreen == 0 && splashPhase() == 2);
    }

    static int splashPhase() {
        SequenceController splash = (SequenceController) field(LoadingScreen.engine, "splashScreen");
        return splash == null ? -1 : splash.phase;
    }

    /** The menus (screen 1). */
    static MenuScreen2 menu() {
        return (MenuScreen2) field(LoadingScreen.engine, "menus");
    }

    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Answers the sound question and goes through the title to the main menu; from the menus, goes back to it. */
    static void toMainMenu(boolean sound) {
        if (GameMain.currentScreen == 1) {
            pressUntil(SOFT_RIGHT, () -> MenuScreen2.currentState == 0);
            pressUntil(UP, () -> menu().menu.items[0].selected == 0);
            return;
        }
        start();
        pressUntil(sound ? SOFT_LEFT : SOFT_RIGHT, () -> splashPhase() == 3);
        pressUntil(Canvas.KEY_NUM5, () -> LoadingScreen.showLoading);
        waitFor("the main menu", () -> GameMain.currentScreen == 1 && MenuScreen2.currentState == 0 && !LoadingScreen.showLoading);
    }

    /** Presses a key until the game shows that it took it (a key pressed while the game loads is let go). */
    static void pressUntil(int keyCode, java.util.function.BooleanSupplier taken) {
        for (int i = 0; i < 50 && !taken.getAsBoolean(); ++i) {
            press(keyCode);
        }
        waitFor("the key to be taken", taken);
    }

    /** Presses and lets go of a key, then lets the game loop see it. */
    static void press(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        sleep(200);
    }

    static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the phone's display shows after the next paint. */
    static BufferedImage screen() {
        Default.CricketMidlet midlet = Default.CricketMidlet.getInstance();
        waitFor("a frame", () -> midlet.repaintPending);
        waitFor("its paint", () -> !midlet.repaintPending);
        return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
    }
}
