/*
 * Checks the quick match save slot from start to end in the running game. Quitting from the
 * in-match menu writes slot 0, Continue restores the match, a finished match clears the slot, and
 * a record that cannot be read is not offered. The tests run in name order, and each starts from
 * the screen the previous one left. The static saved array carries a score snapshot from one test
 * to the next. LevelManager.create() builds a fresh manager from the RecordStore, so what it
 * reports is what a restarted game would read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.MatchTest.m;
import static unnamed.MatchTest.p;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 6: Quit saves the quick match, Continue goes on with it, its end clears it (LevelManager and GameMain
 * as the game joins them; a new LevelManager reads the RecordStore as a restarted game does).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    /**
     * Snapshot from score() taken just before quitting, then compared after Continue.
     */
    static int[] saved;

    /**
     * Opens the in-match menu with the right soft key, moves down two items and confirms with 5,
     * then blocks until the main menu is up.
     */
    static void quit() {
        Host.press(Host.SOFT_RIGHT);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(MatchTest.FIVE);
        Host.waitFor("the main menu", () -> GameMain.currentScreen == 1 && MenuScreen2.currentState == 0);
    }

    /**
     * From the main menu, 5 is pressed until state 6, then Down and 5 take the Continue path. The
     * wait accepts either a ball about to start (subState 0) or the break with its image already
     * loaded.
     */
    static void toContinue() {
        Host.pressUntil(MatchTest.FIVE, () -> MenuScreen2.currentState == 6);
        Host.press(Host.DOWN);
        Host.press(MatchTest.FIVE);
        Host.waitFor("the match", () -> GameMain.currentScreen == 2 && !LoadingScreen.showLoading
                && (m().subState == 0 || m().subState == 9 && m().breakImage.image != null));
    }

    /**
     * Ten values that must match exactly across a quit and Continue: the innings state, the
     * first-innings totals and three scorecard cells.
     */
    static int[] score() {
        final int[][] card = (int[][]) m().ball.scorecard;
        return new int[] { p().battingTeam, p().runs, p().wickets, p().balls, p().flags, GameMain.firstRuns, GameMain.firstWickets, card[0][0], card[0][1], card[1][0] };
    }

    @Test
    public void a_quitWritesTheMatchToTheRecordStore() {
        Host.toMainMenu(false);
        // Empties slot 0 so that a save from an earlier run cannot be offered.
        GameMain.levelManager.clear(0);
        MatchTest.toIntro();
        MatchTest.toss(GameMain.opponent);
        MatchTest.ball(4, 1, 12, 3);
        saved = score();
        quit();
        final LevelManager restarted = LevelManager.create();
        assertTrue(restarted.hasSave(0));
        final LevelManager.Level level = restarted.store.levels[0];
        assertEquals(GameMain.userTeam, level.userTeam);
        assertEquals(GameMain.opponent, level.battingTeam);
        // Runs, wickets and balls are what the bowled sequence leaves; overs 2 and volume 100 are
        // the settings in force when quitting.
        assertEquals(15, level.runs);
        assertEquals(1, level.wickets);
        assertEquals(5, level.balls);
        assertEquals(2, level.overs);
        assertEquals(100, level.volume);
    }

    @Test
    public void b_continueGoesOnFromTheSameBall() {
        // Overs is set to another value first, so the last check shows that Continue takes the
        // overs from the save rather than keeping the current setting.
        GameMain.overs = 20;
        toContinue();
        assertEquals(0, m().subState);
        assertArrayEquals(saved, score());
        assertEquals(2, GameMain.overs);
    }

    @Test
    public void c_inTheSecondInningsContinueShowsTheBreakFirst() {
        // Ends the first innings so that the second starts behind the break screen.
        MatchTest.ball(11, 1, 15, 0);
        Host.waitFor("the break", () -> m().subState == 9);
        Host.press(MatchTest.FIVE); // the break has no menu: quit at the second innings' first ball
        // An elapsed time below 300 catches the first ball soon after it starts, before it can
        // change the score.
        Host.waitFor("a ball to be bowled", () -> m().subState == 4 && m().elapsed < 300);
        saved = score();
        quit();
        toContinue();
        // Continue in the second innings lands on the break (9), and 5 from there resumes bowling
        // (4).
        assertEquals(9, m().subState);
        assertArrayEquals(saved, score());
        Host.press(MatchTest.FIVE);
        assertEquals(4, m().subState);
    }

    @Test
    public void d_newStartsAfreshAndItsEndClearsTheSlot() {
        quit();
        // No Down is pressed at state 6 here, so toIntro follows the New path, and the check below
        // shows the old score is gone.
        Host.pressUntil(MatchTest.FIVE, () -> MenuScreen2.currentState == 6);
        MatchTest.toIntro();
        assertEquals(0, p().runs + p().balls + p().flags);
        MatchTest.toss(GameMain.userTeam);
        MatchTest.ball(11, 0, 7, 0);
        Host.waitFor("the break", () -> m().subState == 9);
        Host.press(MatchTest.FIVE);
        MatchTest.ball(0, 0, 7, 1);
        Host.waitFor("the result", () -> m().screenState == 14 && m().resultImage != null);
        // The slot is already empty while the result is still on screen.
        assertFalse(LevelManager.create().hasSave(0));
        Host.press(MatchTest.FIVE);
        Host.waitFor("the main menu", () -> GameMain.currentScreen == 1 && MenuScreen2.currentState == 0);
        // With no save, 5 on the main menu goes straight to the team choice (state 9) and skips
        // state 6.
        Host.press(MatchTest.FIVE);
        assertEquals(9, MenuScreen2.currentState);
        Host.pressUntil(Host.SOFT_RIGHT, () -> MenuScreen2.currentState == 0);
    }

    @Test
    public void e_aSaveThatCannotBeReadIsNotOffered() throws Exception {
        MatchTest.toIntro();
        MatchTest.toss(GameMain.opponent);
        quit();
        final RecordStore rs = RecordStore.openRecordStore("cricket", false);
        // Overwrites record 2 with six bytes the loader cannot read; hasSave must then report
        // false rather than fail.
        rs.setRecord(2, new byte[] { 0, 0, 0, 1, 0, 0 }, 0, 6);
        rs.closeRecordStore();
        assertFalse(LevelManager.create().hasSave(0));
        Host.press(MatchTest.FIVE);
        assertEquals(9, MenuScreen2.currentState);
    }
}
