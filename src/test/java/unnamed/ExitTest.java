/*
 * Drives the exit flow in the shared headless game. From the main menu it opens the exit question,
 * backs out with the right soft key, reopens the question and confirms with the left soft key. It
 * then checks that the emulator's current MIDlet is a different object and that the loading
 * screen's loop field has been cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import Default.CricketMidlet;

/**
 * Job 6: Exit asks; No goes back, Yes ends the MIDlet.
 */
public class ExitTest {

    @Test
    public void exitAsksThenNoReturnsAndYesEndsTheMidlet() {
        Host.toMainMenu(false);
        // UP from the first entry wraps the selection to the last entry, Exit, as MenuTest also
        // checks.
        Host.press(Host.UP);
        Host.pressUntil(Canvas.KEY_NUM5, () -> MenuScreen2.currentState == 4);
        assertEquals("Do you really\nwant to exit?", GameMain.labels[22]);
        Host.pressUntil(Host.SOFT_RIGHT, () -> MenuScreen2.currentState == 0);
        Host.pressUntil(Canvas.KEY_NUM5, () -> MenuScreen2.currentState == 4);
        CricketMidlet midlet = CricketMidlet.getInstance();
        // The MIDlet is captured before the confirming press so that the wait can see the current
        // MIDlet change. The loop field is polled rather than read once because it may clear some
        // time after that switch.
        Host.pressUntil(Host.SOFT_LEFT, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        Host.waitFor("the game loop to end", () -> Host.field(LoadingScreen.getInstance(), "loop") == null);
        assertNull(Host.field(LoadingScreen.getInstance(), "loop"));
    }
}
