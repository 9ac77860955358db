/*
 * Checks the main menu, Help, About and Options by pressing keys in the shared headless game and
 * reading state by reflection or from the rendered frame. Every test first returns to the main
 * menu with the first row selected, so they do not depend on each other's order. The options test
 * also reloads the saved settings to show that the vibration choice persists, and leaves it as it
 * found it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 2 to 5: the main menu, Help, About and Options, pressed as a phone user does.
 */
public class MenuTest {

    /**
     * Folds every pixel of the overlay panel's rows, from x 0 across the panel's width, into one
     * int as sum * 31 + rgb, with overflow wrapping. It is only compared for inequality between
     * two frames.
     */
    static int hintBar(BufferedImage screen) {
        int sum = 0;
        Rect bar = GameMain.overlay.panel;
        for (int x = 0; x < bar.width; ++x) {
            for (int y = bar.y; y < bar.y + bar.height; ++y) {
                sum = sum * 31 + screen.getRGB(x, y);
            }
        }
        return sum;
    }

    @Test
    public void mainMenuMovesAndItsHintFollows() {
        Host.toMainMenu(false);
        // The main menu has six rows. Moving down must change the hint bar in the next painted
        // frame.
        assertEquals(6, Host.menu().menu.items[0].count);
        int hint = hintBar(Host.screen());
        Host.press(Host.DOWN);
        assertEquals(1, Host.menu().menu.items[0].selected);
        assertNotEquals(hint, hintBar(Host.screen()));
        // The first UP returns to row 0 and the second wraps to row 5.
        Host.press(Host.UP);
        Host.press(Host.UP);
        assertEquals("UP from the first entry wraps to Exit", 5, Host.menu().menu.items[0].selected);
        // A third UP reaches row 4, which FIRE opens as About (state 3). After going back, UP
        // reaches row 3, which SOFT_LEFT opens as Help (state 2), so FIRE and SOFT_LEFT confirm
        // like FIVE.
        Host.press(Host.UP);
        Host.pressUntil(Host.FIRE, () -> MenuScreen2.currentState == 3);
        Host.pressUntil(Host.SOFT_RIGHT, () -> MenuScreen2.currentState == 0);
        Host.press(Host.UP);
        Host.pressUntil(Host.SOFT_LEFT, () -> MenuScreen2.currentState == 2);
    }

    @Test
    public void helpScrollsAndGoesBack() {
        Host.toMainMenu(false);
        for (int i = 0; i < 3; ++i) {
            Host.press(Host.DOWN);
        }
        Host.pressUntil(Canvas.KEY_NUM5, () -> MenuScreen2.currentState == 2);
        TextView help = GameMain.textView;
        assertTrue(new String((byte[]) Host.field(help, "data")).startsWith(GameMain.labels[32]));
        assertEquals(0, Host.field(help, "vOffset"));
        // Each DOWN moves vOffset by -vScrollStep, so two give -2 steps. Three UPs then overshoot
        // by one step and clamp at 0.
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        assertEquals(-2 * GameMain.menuPainter.vScrollStep, Host.field(help, "vOffset"));
        Host.press(Host.UP);
        Host.press(Host.UP);
        Host.press(Host.UP);
        assertEquals("UP stops at the top", 0, Host.field(help, "vOffset"));
        Host.pressUntil(Host.SOFT_RIGHT, () -> MenuScreen2.currentState == 0);
    }

    @Test
    public void aboutShowsTheVersionFromTheJad() {
        Host.toMainMenu(false);
        // Four DOWNs select About. The version comes from the properties JAD the game was started
        // with.
        for (int i = 0; i < 4; ++i) {
            Host.press(Host.DOWN);
        }
        Host.pressUntil(Canvas.KEY_NUM5, () -> MenuScreen2.currentState == 3);
        assertEquals("1.0.0", LoadingScreen.engine.appVersion);
        assertTrue(new String((byte[]) Host.field(GameMain.textView, "data")).contains("Version 1.0.0"));
        // the text in a view of its own: the caller's clip comes back
        TextView view = new TextView(GameMain.clipRect);
        view.setText(GameMain.labels[32].getBytes());
        Graphics g = Image.createImage(240, 320).getGraphics();
        // The clip is set to 10, 20, 30, 40 before render, and its x and height must be the same
        // afterwards.
        g.setClip(10, 20, 30, 40);
        view.render(g);
        assertEquals(10, g.getClipX());
        assertEquals(40, g.getClipHeight());
        // The two arrays differ only in the byte after 31. The widths must differ by exactly one,
        // so a 10 in that place counts as a width and not as a line break.
        TextMetrics metrics = new TextMetrics(new Rect());
        assertEquals("a space of width 10 is no new line", metrics.measure(new byte[] { 'A', 31, 9, 1, 'B' }, 0) + 1,
                metrics.measure(new byte[] { 'A', 31, 10, 1, 'B' }, 0));
    }

    @Test
    public void optionsToggleSoundAndKeepVibration() {
        Host.toMainMenu(false);
        // Two DOWNs open Options (state 5). Sound starts off because toMainMenu(false) declined
        // it.
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.pressUntil(Canvas.KEY_NUM5, () -> MenuScreen2.currentState == 5);
        assertFalse(InputHandler.soundOn);
        Host.pressUntil(Canvas.KEY_NUM5, () -> InputHandler.soundOn);
        assertEquals(14, GameMain.soundOption);
        Host.pressUntil(Canvas.KEY_NUM5, () -> !InputHandler.soundOn);
        Host.press(Host.DOWN);
        assertEquals(16, GameMain.vibrationOption);
        Host.pressUntil(Canvas.KEY_NUM5, () -> GameMain.vibrationOption == 17);
        // The in-memory value is reset to 16, so only loadSettings reading storage can bring back
        // 17. Toggling back and reloading leaves the stored value at 16 for later runs.
        GameMain.vibrationOption = 16;
        LevelManager.create().loadSettings();
        assertEquals("vibration off is read back at the next start", 17, GameMain.vibrationOption);
        Host.pressUntil(Canvas.KEY_NUM5, () -> GameMain.vibrationOption == 16);
        LevelManager.create().loadSettings();
        assertEquals(16, GameMain.vibrationOption);
    }
}
