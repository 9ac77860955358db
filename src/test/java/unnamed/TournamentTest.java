/*
 * Plays a best-of-three tournament through the running game and checks the series state in
 * GameMain.saveData and in save slot 1. Tests run in name order and share one series: a sets it
 * up, b quits and continues mid-match, c wins the first match, d loses the second and resumes the
 * decider from the main menu, and e wins it. f then starts a new series that is lost in two
 * matches. play() makes the opponent bat first so the scores in its comment hold whichever way the
 * toss went.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.MatchTest.FIVE;
import static unnamed.MatchTest.m;
import static unnamed.MatchTest.p;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 7: the tournament, a best-of-three series (SaveData, MenuScreen and GameMain as the game joins them).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TournamentTest {

    /** Tournament, New when offered, the intro, the team, the groups, 2 overs: the first match's intro. */
    static void newSeries() {
        // Down moves the main menu choice from Quick Match to Tournament.
        Host.press(Host.DOWN);
        MatchTest.toIntro();
    }

    /** The opponent bats first and makes 20; the user makes 30 (a win) or 5; then the table. */
    static void play(boolean userWins) {
        // Overrides the toss so that the opponent bats first.
        p().battingTeam = GameMain.opponent;
        MatchTest.ball(11, 1, 19, 1);
        Host.waitFor("the break", () -> m().subState == 9);
        Host.press(FIVE);
        // A total of 30 or 5 against the opponent's 20 decides the result.
        MatchTest.ball(11, 0, userWins ? 29 : 4, 1);
        Host.waitFor("the result", () -> m().screenState == 14);
        Host.press(FIVE);
        Host.waitFor("the table", () -> m().screenState == 19 && m().seriesImage.image != null);
    }

    static int wins(int team) {
        // Indexed by team number, not by user or opponent.
        return GameMain.saveData.wins[team];
    }

    @Test
    public void a_newSetsUpThreeFixturesAndTheFirstMatchIsAgainstTheOpponent() {
        Host.toMainMenu(false);
        // Empties the tournament slot so that New starts without a Continue choice.
        GameMain.levelManager.clear(1);
        newSeries();
        final SaveData d = GameMain.saveData;
        assertEquals(3, d.fixtureCount);
        assertEquals(2, d.winsNeeded);
        assertEquals(0, d.nextFixture + d.played + d.wins[0] + d.wins[1]);
        for (int i = 0; i < 3; ++i) {
            // A sum of 1 and a difference of 1 allow only the pair 0 and 1, so every fixture sets
            // the two teams against each other.
            assertEquals(1, d.fixtures[d.order[i]].first + d.fixtures[d.order[i]].second);
            assertEquals(1, Math.abs(d.fixtures[d.order[i]].first - d.fixtures[d.order[i]].second));
        }
        assertEquals(1 - GameMain.userTeam, GameMain.opponent);
        assertEquals(GameMain.opponent, d.nextOpponent());
    }

    @Test
    public void b_quitInAMatchSavesTheSeriesAndContinueResumesIt() {
        MatchTest.toss(GameMain.opponent);
        MatchTest.ball(4, 1, 12, 3);
        final int[] saved = SaveTest.score();
        SaveTest.quit();
        // The quit writes slot 1, and Down then Continue resumes the same ball. nextFixture still
        // at 0 shows the series has not moved on.
        assertTrue(LevelManager.create().hasSave(1));
        Host.press(Host.DOWN);
        SaveTest.toContinue();
        assertArrayEquals(saved, SaveTest.score());
        assertEquals(0, GameMain.saveData.nextFixture);
        assertEquals(3, GameMain.saveData.fixtureCount);
    }

    @Test
    public void c_aWinIsTabledAndFiveStartsTheNextMatchWithTheSameOvers() {
        play(true);
        final SaveData d = GameMain.saveData;
        // Once the match ends, the slot is cleared while the table is still on screen.
        assertFalse(LevelManager.create().hasSave(1));
        assertEquals(1, d.played);
        assertEquals(1, d.nextFixture);
        assertEquals(1, wins(GameMain.userTeam));
        assertEquals(0, wins(GameMain.opponent));
        final Item runs = d.results[0];
        // Results are stored by team index, with first for team 0, so the user's 30 is read from
        // the side that matches userTeam.
        assertEquals(30, GameMain.userTeam == 0 ? runs.first : runs.second);
        assertEquals(20, GameMain.userTeam == 0 ? runs.second : runs.first);
        Host.press(FIVE);
        // 5 on the table starts the next match (screen state 15) with the same 2 overs and a blank
        // score.
        assertEquals(15, m().screenState);
        assertEquals(2, GameMain.overs);
        assertEquals(0, p().runs + p().balls + p().flags + GameMain.firstRuns);
        // The toss is done here so that d can go straight into play.
        MatchTest.toss(GameMain.opponent);
    }

    @Test
    public void d_aLossThenQuitOnTheTableSavesTheSeriesAndContinueStartsTheDecider() {
        play(false);
        assertEquals(1, wins(GameMain.opponent));
        // Quitting from the table saves the series between matches: nextFixture points at the
        // decider and the slot holds no balls.
        Host.press(Host.SOFT_RIGHT);
        Host.waitFor("the main menu", () -> GameMain.currentScreen == 1 && MenuScreen2.currentState == 0);
        final LevelManager restarted = LevelManager.create();
        assertTrue(restarted.hasSave(1));
        assertEquals(2, restarted.store.data.nextFixture);
        assertEquals(0, restarted.store.levels[1].balls);
        Host.press(Host.DOWN);
        Host.pressUntil(FIVE, () -> MenuScreen2.currentState == 6);
        Host.press(Host.DOWN);
        Host.press(FIVE);
        // A screenState of -1 shows the decider starting fresh rather than mid-match.
        Host.waitFor("the decider", () -> GameMain.currentScreen == 2 && !LoadingScreen.showLoading && m().screenState == -1);
        final SaveData d = GameMain.saveData;
        assertEquals(2, d.nextFixture);
        assertEquals(2, d.played);
        assertEquals(1, wins(0));
        assertEquals(1, wins(1));
        assertEquals(0, p().balls + p().runs + p().flags);
    }

    @Test
    public void e_theDeciderMakesTheChampionThenTheMainMenuWithTheSlotCleared() {
        play(true);
        assertEquals(2, wins(GameMain.userTeam));
        assertEquals(3, GameMain.saveData.played);
        assertFalse(LevelManager.create().hasSave(1));
        Host.press(Host.SOFT_RIGHT);
        // After the final match, the right soft key leaves the table on screen; only 5 moves on.
        assertEquals(19, m().screenState);
        Host.press(FIVE);
        Host.waitFor("the main menu", () -> GameMain.currentScreen == 1 && MenuScreen2.currentState == 0);
        Host.press(Host.DOWN);
        Host.press(FIVE);
        // With the slot clear, the tournament entry goes to state 7 instead of offering Continue
        // at state 6.
        assertEquals(7, MenuScreen2.currentState);
        Host.pressUntil(Host.SOFT_RIGHT, () -> MenuScreen2.currentState == 0);
    }

    @Test
    public void f_aSeriesWonTwoNilEndsAfterTheSecondMatch() {
        Host.toMainMenu(false);
        newSeries();
        MatchTest.toss(GameMain.opponent);
        play(false);
        Host.press(FIVE);
        MatchTest.toss(GameMain.opponent);
        play(false);
        assertEquals(2, wins(GameMain.opponent));
        assertEquals(0, wins(GameMain.userTeam));
        assertEquals(2, GameMain.saveData.nextFixture);
        // After two losses nextFixture stays at 2, and 5 on the table returns to the main menu
        // instead of starting a third match.
        Host.press(FIVE);
        Host.waitFor("the main menu", () -> GameMain.currentScreen == 1 && MenuScreen2.currentState == 0);
    }
}
