/*
 * Times the start from launch to the main menu, and checks the sound question text and the screen
 * size on the way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Job 1: start, logo, sound question, title, main menu.
 */
public class StartTest {

    @Test
    public void startsThroughTheSoundQuestionAndTitleToTheMainMenu() {
        long started = System.currentTimeMillis();
        Host.start();
        // The test passes only if Host.start takes at least three seconds, the logo's time on
        // screen.
        assertTrue("the logo shows for 3 s first", System.currentTimeMillis() - started >= 3000);
        assertEquals("Do you want\nsound on?", GameMain.labels[21]);
        Host.toMainMenu(false);
        assertEquals(0, MenuScreen2.currentState);
        BufferedImage screen = Host.screen();
        assertEquals(240, screen.getWidth());
        assertTrue(screen.getHeight() >= GameMain.screenHeight);
    }
}
