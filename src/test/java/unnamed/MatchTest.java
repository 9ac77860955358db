/*
 * Plays a Quick Match of 2 overs through the shared headless game by pressing keys and reading the
 * match object and player state by reflection. The tests run in name order and build on one
 * another: a_ through f_ play one match, g_ plays a second one, and h_ plays a third after the
 * About code. To make each ball's result deterministic, the ball helper freezes play behind the
 * in-match menu, writes the score fields directly, calls endBall and then resumes.
 * outcomeTableEdges checks the static outcome table on its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Issue 4: a match through its jobs (keys in, score and state out), then its rules.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {
    static final int FIVE = Canvas.KEY_NUM5;

    /**
     * Read through LoadingScreen on every call, so each assertion sees the live match and not a
     * stale copy.
     */
    static MenuScreen m() {
        return LoadingScreen.engine.match;
    }

    static PlayerState p() {
        return MenuScreen.shared.playerState;
    }

    /** Quick Match, the team, 2 overs: the match's intro. */
    static void toIntro() {
        // Each pressUntil repeats FIVE until the menu state number changes, so a press swallowed
        // during loading is retried. The two confirms pick the team and then the overs, which a_
        // checks are 2.
        Host.pressUntil(FIVE, () -> MenuScreen2.currentState == 9);
        Host.pressUntil(FIVE, () -> MenuScreen2.currentState == 16);
        // A single press starts the match. The wait needs screen 2, screen state 15 and loading
        // finished before the intro counts as shown.
        Host.press(FIVE);
        Host.waitFor("the intro", () -> GameMain.currentScreen == 2 && m().screenState == 15 && !LoadingScreen.showLoading);
    }

    /** The toss, then play with the given team batting. */
    static void toss(int batting) {
        // The first FIVE shows the toss (state 16). Whatever team the toss picked is overwritten
        // before the second FIVE starts play (state -1).
        Host.press(FIVE);
        assertEquals(16, m().screenState);
        p().battingTeam = batting;
        Host.press(FIVE);
        assertEquals(-1, m().screenState);
    }

    /** Freezes play behind the menu, scores a ball of the given result, and plays on. */
    static void ball(int balls, int wickets, int runs, int result) {
        // && binds tighter than ||, so the elapsed limit below 300 applies only to subState 4.
        // Either of the two cases means a delivery is about to start.
        Host.waitFor("a ball to be bowled", () -> m().subState == 0 || m().subState == 4 && m().elapsed < 300);
        // SOFT_RIGHT opens the in-match menu (screenState 0). While it is open, the balls, wickets
        // and runs are set and endBall applies the result, so the outcome never depends on key
        // timing. The second SOFT_RIGHT resumes play, and the wait lasts until the result display
        // (subState 7) is gone.
        Host.press(Host.SOFT_RIGHT);
        assertEquals(0, m().screenState);
        p().balls = balls;
        p().wickets = wickets;
        p().runs = runs;
        m().endBall(result);
        Host.press(Host.SOFT_RIGHT);
        Host.waitFor("the ball's result to go", () -> m().subState != 7);
    }

    @Test
    public void a_introTossesAndTheWinnerBats() {
        Host.toMainMenu(false);
        toIntro();
        assertEquals(2, GameMain.overs);
        Host.press(FIVE);
        assertEquals(16, m().screenState);
        assertTrue(p().battingTeam == GameMain.userTeam || p().battingTeam == GameMain.opponent);
        // The opponent is forced to bat so that the user bowls in b_.
        p().battingTeam = GameMain.opponent;
        Host.press(FIVE);
        assertEquals(-1, m().screenState);
        assertEquals(0, m().subState);
    }

    @Test
    public void b_theUserBowlsALineAndTheFieldersShowTheResult() {
        // LEFT sets the ball's x to -1 before FIVE bowls. The result must show one ball counted, a
        // message, fielder pixels and the runs in the scorecard cell [0][0].
        Host.press(Host.LEFT);
        assertEquals(-1, m().ball.x);
        Host.press(FIVE);
        Host.waitFor("the ball's result", () -> m().subState == 7);
        assertEquals(1, p().balls);
        assertNotNull(m().message);
        assertNotNull(m().fielders.pixels);
        assertEquals(p().runs, ((int[][]) m().ball.scorecard)[0][0]);
        Host.waitFor("the next ball", () -> m().subState == 0);
        assertNull(m().message);
    }

    @Test
    public void c_anOverBringsTheNextBowlerAndAWicketTheNextBatsmanAndVibrates() throws Exception {
        // A dynamic proxy counts vibrate calls and forwards every call to the real device. The
        // real device is put back right after the ball, so later tests see it unwrapped.
        final Device device = DeviceFactory.getDevice();
        final int[] vibrated = { 0 };
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class }, (o, method, args) -> {
            if (method.getName().equals("vibrate")) {
                ++vibrated[0];
            }
            return method.invoke(device, args);
        }));
        p().balls = 5;
        // With balls preset to 5, ball(5, 0, 0, OUT) is the sixth ball. endBall counts it, so
        // balls become 6 and wickets 1, which brings both a new over and a new batsman.
        final Channel.Player bowler = m().bowler();
        ball(5, 0, 0, MenuScreen.OUT);
        DeviceFactory.setDevice(device);
        assertEquals(1, vibrated[0]);
        assertEquals(6, p().balls);
        assertEquals(1, p().wickets);
        assertSame(GameMain.teams.channels[1].players[1], m().batsman());
        assertNotSame(bowler, m().bowler());
    }

    @Test
    public void d_theMenuShowsTheScorecardAndResumes() {
        // DOWN then FIVE picks the menu's second row, which shows the scorecard (state 17).
        // SOFT_RIGHT returns to the menu, and UP then FIVE resumes play at state -1.
        Host.press(Host.SOFT_RIGHT);
        assertEquals(0, m().screenState);
        Host.press(Host.DOWN);
        Host.press(FIVE);
        assertEquals(17, m().screenState);
        assertNotNull(m().scorecardImage.image);
        Host.press(Host.SOFT_RIGHT);
        assertEquals(0, m().screenState);
        Host.press(Host.UP);
        Host.press(FIVE);
        assertEquals(-1, m().screenState);
    }

    @Test
    public void e_theOversEndTheInningsThenTheBreakThenTheUserBatsEarly() {
        // Worked case: 11 of the 12 balls are bowled with 30 runs, and a result of 4 makes the
        // 12th ball. That ends the innings with firstRuns 34 and firstWickets 1, and the user then
        // bats.
        ball(11, 1, 30, 4);
        Host.waitFor("the break", () -> m().subState == 9 && m().breakImage.image != null);
        assertEquals(34, GameMain.firstRuns);
        assertEquals(1, GameMain.firstWickets);
        assertTrue(p().has(2048));
        assertEquals(GameMain.userTeam, p().battingTeam);
        assertEquals(4, m().openingSubState);
        Host.press(Host.SOFT_RIGHT); // no label at the break: the key leaves it and its text alone
        assertEquals(-1, m().screenState);
        // The break text is read from the shared text view's data field. It must name the target
        // over 2 overs.
        assertTrue(new String((byte[]) Host.field(GameMain.textView, "data")).contains(" to win from 2 overs"));
        Host.press(FIVE);
        Host.waitFor("the ball", () -> m().subState == 2);
        // UP while the ball is coming (subState 2) plays a shot. The wait also accepts balls
        // reaching 1, in case the result state has already passed.
        Host.press(Host.UP);
        Host.waitFor("the shot's result", () -> m().subState == 7 || p().balls == 1);
        assertEquals(2, m().batsmanFrames.current);
        assertEquals(2, m().timing);
        assertEquals(1, p().balls);
    }

    @Test
    public void f_passingTheTargetWinsByWicketsAndFiveGoesToTheMainMenu() {
        // Worked case: chasing 34 from 33 runs, a result of 2 makes 35, which passes the target
        // and ends the match on the result screen (screenState 14).
        ball(5, 2, 33, 2);
        Host.waitFor("the result", () -> m().screenState == 14 && m().resultImage != null);
        assertNotNull(m().resultImage.image);
        Host.press(FIVE);
        Host.waitFor("the main menu", () -> GameMain.currentScreen == 1 && MenuScreen2.currentState == 0);
    }

    @Test
    public void g_allOutEndsTheInningsAndEqualScoresTie() {
        // A second match starts from the main menu that f_ left, with the user batting. ball(3, 9,
        // 20, OUT) gives the tenth wicket, so the innings ends at 20 runs for 10 wickets.
        toIntro();
        toss(GameMain.userTeam);
        ball(3, 9, 20, MenuScreen.OUT);
        Host.waitFor("the break", () -> m().subState == 9);
        assertEquals(20, GameMain.firstRuns);
        assertEquals(10, GameMain.firstWickets);
        assertEquals(0, m().openingSubState);
        Host.press(FIVE);
        // Worked case: 19 runs plus a result of 1 equals the first innings' 20, so the match ends
        // level on the result screen.
        ball(11, 0, 19, 1);
        Host.waitFor("the result", () -> m().screenState == 14);
        assertEquals(20, p().runs);
        Host.press(FIVE);
        Host.waitFor("the main menu", () -> GameMain.currentScreen == 1 && MenuScreen2.currentState == 0);
    }

    @Test
    public void h_theAboutCodeKeepsTheUsersBatsmenInAndQuitLeaves() {
        // Four DOWNs select About (state 3), where the four number keys are typed. UP is pressed
        // until the last selected row is 0 again, so toIntro starts from the first entry.
        for (int i = 0; i < 4; ++i) {
            Host.press(Host.DOWN);
        }
        Host.pressUntil(FIVE, () -> MenuScreen2.currentState == 3);
        for (int key : new int[] { Canvas.KEY_NUM1, Canvas.KEY_NUM4, Canvas.KEY_NUM8, Canvas.KEY_NUM1 }) {
            Host.press(key);
        }
        Host.pressUntil(Host.SOFT_RIGHT, () -> MenuScreen2.currentState == 0);
        Host.pressUntil(Host.UP, () -> GameMain.lastSelected == 0);
        toIntro();
        // The About code shows up as notOut 1. An OUT ball then leaves wickets at 0.
        assertEquals(1, p().notOut);
        toss(GameMain.userTeam);
        ball(0, 0, 0, MenuScreen.OUT);
        assertEquals(0, p().wickets);
        // From the in-match menu, two DOWNs and FIVE choose the third row, which leaves to the
        // main menu.
        Host.press(Host.SOFT_RIGHT);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(FIVE);
        Host.waitFor("the main menu", () -> GameMain.currentScreen == 1 && MenuScreen2.currentState == 0);
        GameMain.levelManager.clear(0); // the next run starts without a saved match
    }

    @Test
    public void outcomeTableEdges() {
        // A static table lookup that needs no running match. Named last, it runs after the play
        // tests under name ordering.
        assertEquals(6, MenuScreen.outcome(0, 2, 0, 2, 5));
        assertEquals(MenuScreen.OUT, MenuScreen.outcome(2, 2, 2, 0, 0));
        assertEquals(1, MenuScreen.outcome(0, 0, 0, 2, 5));
        assertEquals(0, MenuScreen.outcome(1, 0, 2, 0, 0));
        assertEquals(MenuScreen.OUT, MenuScreen.outcome(2, 0, 2, 0, 0));
        assertEquals(0, MenuScreen.outcome(3, -1, 0, 2, 5));
        assertEquals(MenuScreen.OUT, MenuScreen.outcome(3, -1, 1, 0, 1));
        assertEquals(3, MenuScreen.outcome(1, 1, 1, 1, 5));
    }
}
