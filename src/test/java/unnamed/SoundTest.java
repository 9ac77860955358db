package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import Default.CricketMidlet;

/**
 * Issue 5: the tunes play through InputHandler and SoundPlayer; pause and resume stop and restart them; exit
 * closes the player. With no audio device MicroEmulator's MIDI player does not open but goes through its
 * states: started (isPlaying) when the game starts it, stopped when the game stops it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest {

    static SoundPlayer player() {
        return LoadingScreen.getInstance().soundPlayer;
    }

    /** The item chosen in the main menu (53 Quick Match .. 12 Options .. 56 Exit). */
    static int mainMenuItem() {
        ItemList menu = Host.menu().menu;
        // The selected value is an index into slots, not an item id.
        return menu.slots[menu.items[0].selected].itemId;
    }

    static void options() {
        Host.pressUntil(Host.DOWN, () -> mainMenuItem() == 12);
        Host.pressUntil(Host.FIRE, () -> MenuScreen2.currentState == 5);
    }

    /** Options' first item: Sound on/off. */
    static void switchSound() {
        boolean on = InputHandler.soundOn;
        // Pressing until the flag flips makes one call exactly one toggle, whatever the key
        // timing.
        Host.pressUntil(Host.FIRE, () -> InputHandler.soundOn != on);
    }

    static void back() {
        Host.pressUntil(Host.SOFT_RIGHT, () -> MenuScreen2.currentState == 0);
        Host.sleep(300);
    }

    @Test
    public void job1_tunesPlayWhenSoundIsOnAndNoneWhenOff() {
        Host.start();
        Host.pressUntil(Host.SOFT_LEFT, () -> Host.splashPhase() == 3);
        Host.waitFor("the title tune", () -> player().isPlaying(0));
        Host.pressUntil(Canvas.KEY_NUM5, () -> LoadingScreen.showLoading);
        // paused and resumed while it loads, the game goes on into the main menu
        MIDletBridge.getMIDletAccess().pauseApp();
        resume();
        Host.waitFor("the main menu", () -> GameMain.currentScreen == 1 && !LoadingScreen.showLoading);
        Host.waitFor("the menu tune", () -> player().isPlaying(0));
        // sound off: silence, in Options and back in the main menu
        options();
        switchSound();
        // Throughout these tests, isPlaying(-1) being false is taken as silence.
        assertFalse(player().isPlaying(-1));
        back();
        assertFalse(player().isPlaying(-1));
        // the match asks the player itself for the cheer (MenuScreen.shared.sound.request(1)): none
        player().request(1);
        Host.sleep(300);
        assertFalse(player().isPlaying(-1));
        // sound on plays its jingle; switching it off stops it
        options();
        switchSound();
        Host.waitFor("the sound-on jingle", () -> player().isPlaying(2));
        switchSound();
        assertFalse(player().isPlaying(-1));
        // The third switch leaves sound on for the tests that follow.
        switchSound();
        back();
        Host.waitFor("the menu tune", () -> player().isPlaying(0));
    }

    @Test
    public void job2_pauseStopsTheTuneAndResumeRestartsIt() {
        // The tests share one running game; if an earlier test left it elsewhere, it is brought
        // back to the main menu.
        if (GameMain.currentScreen != 1) {
            Host.toMainMenu(true);
        }
        Host.waitFor("the menu tune", () -> player().isPlaying(0));
        MIDletBridge.getMIDletAccess().pauseApp();
        assertHalted();
        resume();
        assertGoesOn();
        // a call comes in: another screen hides the game's Canvas, then the game shows again
        Display display = Display.getDisplay(CricketMidlet.getInstance());
        display.setCurrent(new Form("Call"));
        assertHalted();
        display.setCurrent(LoadingScreen.getInstance());
        assertGoesOn();
    }

    @Test
    public void job2b_inAMatchAFourCheersAndResumeOpensTheMatchMenu() {
        if (GameMain.currentScreen != 1) {
            Host.toMainMenu(true);
        }
        Host.pressUntil(Host.UP, () -> mainMenuItem() == 53);
        MatchTest.toIntro();
        MatchTest.toss(GameMain.userTeam);
        MatchTest.ball(0, 0, 0, 4);
        assertEquals(4, MatchTest.p().runs);
        Host.waitFor("the cheer", () -> player().isPlaying(1));
        MIDletBridge.getMIDletAccess().pauseApp();
        assertHalted();
        resume();
        // Resuming in a match opens the in-match menu (screenState 0); item 57 there leads back to
        // the main menu.
        Host.waitFor("the in-match menu", () -> MatchTest.m().screenState == 0);
        Host.pressUntil(Host.DOWN, () -> MenuScreen.menu.slots[MenuScreen.menu.items[0].selected].itemId == 57);
        Host.pressUntil(Host.FIRE, () -> GameMain.currentScreen == 1);
    }

    /** startApp again, from the display's event thread: what it asks of the display comes after it. */
    static void resume() {
        // Runnable cannot throw the checked exception, so it is rethrown as an AssertionError.
        Display.getDisplay(CricketMidlet.getInstance()).callSerially(() -> {
            try {
                MIDletBridge.getMIDletAccess().startApp();
            } catch (MIDletStateChangeException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The tune is stopped and the game's clock stands still. */
    static void assertHalted() {
        // The first sleep lets the pause take hold; the clock must then stay still over the next
        // 300 ms.
        Host.sleep(200);
        long time = GameMain.timer.time;
        assertFalse(player().isPlaying(-1));
        Host.sleep(300);
        assertEquals(time, GameMain.timer.time);
        assertFalse(player().isPlaying(-1));
    }

    /** The menu tune plays again and the game's clock goes on, and keeps doing so. */
    static void assertGoesOn() {
        // This runs twice, so a tune that restarts and then halts again fails.
        for (int i = 0; i < 2; ++i) {
            Host.waitFor("the menu tune again", () -> player().isPlaying(0));
            long time = GameMain.timer.time;
            Host.waitFor("the game to go on", () -> GameMain.timer.time != time);
            Host.sleep(300);
        }
    }

    @Test
    public void job3_exitClosesThePlayer() {
        if (GameMain.currentScreen != 1) {
            Host.toMainMenu(true);
        }
        Host.pressUntil(Host.DOWN, () -> mainMenuItem() == 56);
        Host.pressUntil(Host.FIRE, () -> MenuScreen2.currentState == 4);
        Host.press(Host.SOFT_LEFT);
        // a tune asked for after exit does not start: the player is closed
        LoadingScreen.engine.music.play((byte) 0);
        // run() is called on this thread so the queued request is acted on before the check.
        player().run();
        assertFalse(player().isPlaying(0));
    }
}
