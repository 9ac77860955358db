package unnamed;

import Default.CricketMidlet;

import javax.microedition.lcdui.Display;

/**
 * Screen 2: a match against the computer, its in-match menu and its text screens.
 * screenState (the states of menu): -1 play, 0 the in-match menu, 14 the result, 15 the teams and
 * the overs, 16 who bats, 17 the scorecard. subState (play): 0 the user chooses the line and bowls,
 * 1 the next ball, 2 the ball comes down the pitch, 4 the computer's bowler runs up, 7 the ball's result
 * with the fielders, 9 the innings break (menu state 9). In the tournament (game.matchType 1) the result
 * leads to 19, the table of the series (GameMain.saveData), which starts its next match or ends it.
 * playerState: the batting team, its runs, its wickets, the balls bowled,
 * flag 2048 the second innings, notOut 1 the user's batsmen are not out. GameMain.firstRuns and firstWickets:
 * the first innings' runs and wickets. ball: x its line (-1..1), y its place down the pitch, and the
 * scorecard (the runs of each batsman of each innings).
 */
public final class MenuScreen {

    public static final class Shared {
        public FrameBuffer stands = new FrameBuffer();
        public FrameBuffer ballImage = new FrameBuffer();
        public PlayerState playerState = new PlayerState();
        /**
         * Built with MenuScreen's statics, so LoadingScreen must already hold its sound player
         * when MenuScreen is first used.
         */
        public SoundPlayer sound = LoadingScreen.getInstance().soundPlayer;
        /** An innings is being played. */
        public boolean active;

        public final void setActive(final boolean active) {
            this.active = active;
        }
    }

    public static final class Ball {
        public int[][] scorecard;
        public int x;
        public int y;
    }

    /**
     * The batsman's frames: 0 his stance, 1..3 his shot to the left, straight and to the right.
     */
    public static final class Frames {
        /**
         * Slots never loaded stay null, and drawPlay draws nothing for them.
         */
        public FrameBuffer[] images = new FrameBuffer[4];
        public int current;

        public final void loadShots(final IntBuffer ids) {
            // At most 3 ids fit, in slots 1..3.
            for (int i = 0; i < ids.values.length; ++i) {
                (this.images[i + 1] = new FrameBuffer()).allocate(ids.values[i]);
            }
        }

        public final void loadStance(final int id) {
            (this.images[0] = new FrameBuffer()).allocate(id);
            this.current = 0;
        }
    }

    static final int OUT = -1;
    /** A ball's result by its value: a draw 0..5, plus the timing's bonus, plus the bowler's level less the batsman's. */
    static final int[] TABLE = { OUT, OUT, 0, 0, 1, 1, 2, 3, 4, 6 };
    /** The bonus of a timing: 0 in time, 1 nearly, 2 early or late, 3 no shot. */
    static final int[] BONUS = { 4, 2, 0, 0 };
    /** Where the bowler lets the ball go, and where the bat meets it. */
    static final int TOP = 96;
    static final int BAT = 226;

    public static ItemList menu = new ItemList();
    public static Shared shared = new Shared();
    public String[] texts = new String[64];
    /**
     * Read when the screen is built, so LoadingScreen.engine must be set first.
     */
    public GameMain game = LoadingScreen.engine;
    public int screenState = -1;
    public int subState = -1;
    public int nextSubState = -1;
    /** The message of the ball shown (subState 7); no menu opens over it. */
    public String message;
    public boolean resetPending;
    /** In the break: 4 when the user's team bats next, else 0. */
    public int openingSubState;
    /** Milliseconds in the subState. */
    public int elapsed;
    public Ball ball = new Ball();
    public Frames batsmanFrames = new Frames();
    public PanelView fielders;
    public FrameBuffer resultImage;
    public FrameBuffer seriesImage;
    public FrameBuffer scorecardImage = new FrameBuffer();
    public FrameBuffer breakImage = new FrameBuffer();
    public FrameBuffer pitchImage = new FrameBuffer();
    /** The ball's shot (-1 none, 0 defence, 1 left, 2 straight, 3 right) and its timing (an index of BONUS). */
    int shot;
    int timing;
    /** The three phases of an innings, each bowled by the bowlers of one level. */
    private final ItemPlacement[] phases = { new ItemPlacement(1), new ItemPlacement(2), new ItemPlacement(3) };
    private String resultText;

    public final void hide(final boolean keep) {
        // With keep true nothing is released and all state stays as it is.
        if (keep) {
            return;
        }
        this.resultImage = null;
        this.seriesImage = null;
        this.scorecardImage.dispose();
        this.breakImage.dispose();
        this.pitchImage.dispose();
        shared.stands.dispose();
        shared.ballImage.dispose();
        shared.setActive(false);
        this.batsmanFrames = new Frames();
        if (this.fielders != null) {
            this.fielders.release();
        }
        this.screenState = -1;
        this.subState = -1;
        this.message = null;
        // the menus lay out with the hint bar the match put away
        GameMain.overlay.show();
    }

    public final void update() {
        GameMain.timer.tick();
        final long time = GameMain.timer.time;
        // The timer still ticks while loading is shown, but play does not run, so elapsed does not
        // advance.
        if (LoadingScreen.showLoading) {
            return;
        }
        GameMain.setClip(GameMain.textRenderer, GameMain.clipRect);
        switch (this.screenState) {
            case -1: {
                // The innings break only paints. handleKey leaves it.
                if (this.subState == 9) {
                    drawBack(this.breakImage);
                    menu.paint(9, time);
                    break;
                }
                // The ball moves before drawing, so the frame shows its new place.
                this.play(GameMain.timer.delta);
                this.drawPlay();
                GameMain.drawSoftKeys(-1, 5);
                break;
            }
            case 0: {
                this.drawPlay();
                menu.paint(0, time);
                break;
            }
            default: {
                // States 15 and 16 show the stands. A null result or series image leaves only the
                // fill.
                drawBack(this.screenState == 14 ? this.resultImage : this.screenState == 17 ? this.scorecardImage : this.screenState == 19 ? this.seriesImage : shared.stands);
                menu.paint(this.screenState, time);
                break;
            }
        }
    }

    public final void handleKey(final int key) {
        // Fire, digit 5 and the left soft key all go on. The right soft key, 29, is the menu or
        // back key.
        final boolean go = key == 8 || key == 21 || key == 27;
        switch (this.screenState) {
            case -1: {
                // The in-match menu cannot open while a ball's result or the break is shown.
                if (key == 29 && this.message == null && this.subState != 9) {
                    this.setState(0, true);
                } else if (this.subState == 9 && go) {
                    this.jump(1);
                } else if (this.subState == 0) {
                    // While the user bowls, left, up and right set the line, and fire or 5 bowls.
                    if (line(key) != 2) {
                        this.ball.x = line(key);
                    } else if (key == 8 || key == 21) {
                        // the computer's batsman chooses his shot and how well he times it
                        this.shot = GameMain.randomInt(4);
                        this.timing = GameMain.randomInt(3);
                        // The higher the batsman's level number, the more often his timing is made
                        // one grade worse. It never goes past 2.
                        if (GameMain.randomInt(3) < level(this.batsman().battingLevel) && this.timing < 2) {
                            ++this.timing;
                        }
                        this.subState = 2;
                        this.elapsed = 0;
                    }
                } else if (this.subState == 2 && this.userBats() && this.shot == -1) {
                    // Left, up and right give shots 1..3, fire or 5 gives defence 0, and other
                    // keys do nothing.
                    final int s = line(key) != 2 ? line(key) + 2 : key == 8 || key == 21 ? 0 : -1;
                    if (s != -1) {
                        this.shot = s;
                        final int d = Math.abs(this.ball.y - BAT);
                        // Timing by distance from BAT: 8 px or less is in time, 20 or less is
                        // nearly, beyond that early or late. y 214 is 12 px off, so nearly.
                        this.timing = d <= 8 ? 0 : d <= 20 ? 1 : 2;
                        this.strike();
                    }
                }
                break;
            }
            case 0: {
                if (key == 1 || key == 18) {
                    menu.selectPrev(0);
                } else if (key == 6 || key == 24) {
                    menu.selectNext(0);
                } else if (key == 29) {
                    this.screenState = -1;
                } else if (go) {
                    // 55 returns to play, 56 shows the scorecard, 57 saves and leaves.
                    switch (menu.slots[menu.items[0].selected].itemId) {
                        case 55: {
                            this.screenState = -1;
                            break;
                        }
                        case 56: {
                            this.setState(17, true);
                            break;
                        }
                        case 57: {
                            // save writes GameMain.ballX and ballY, so the ball's place is copied
                            // there first.
                            GameMain.ballX = this.ball.x;
                            GameMain.ballY = this.ball.y;
                            // matchType doubles as the save slot: 0 quick match, 1 tournament.
                            GameMain.levelManager.save(this.game.matchType, this.ball.scorecard, shared.playerState);
                            this.game.switchScreen(1);
                            break;
                        }
                    }
                }
                break;
            }
            case 17: {
                if (key == 1 || key == 18) {
                    menu.selectPrev(17);
                } else if (key == 6 || key == 24) {
                    menu.selectNext(17);
                } else if (key == 29) {
                    // reset false keeps the in-match menu's selection.
                    this.setState(0, false);
                }
                break;
            }
            case 15: {
                if (go) {
                    // The toss comes before state 16, whose text names battingTeam.
                    toss();
                    this.setState(16, true);
                }
                break;
            }
            case 16: {
                if (go) {
                    this.jump(1);
                }
                break;
            }
            case 14: {
                if (go && this.game.matchType == 1) {
                    this.setState(19, true);
                } else if (go) {
                    this.game.switchScreen(1);
                }
                break;
            }
            case 19: {
                // Once the series is decided, only go leaves; no further match starts.
                if (decided()) {
                    if (go) {
                        this.game.switchScreen(1);
                    }
                    break;
                }
                // The right soft key passes here too. setState(15) then clears the score before
                // the save below, so the saved series starts the next match fresh.
                if (go || key == 29) {
                    // the next match, with the same overs
                    GameMain.opponent = GameMain.saveData.nextOpponent();
                    this.setState(15, true);
                }
                if (key == 29) {
                    // quit between matches: the series is saved with the next match at its first ball, the toss made
                    toss();
                    GameMain.levelManager.save(1, this.ball.scorecard, shared.playerState);
                    this.game.switchScreen(1);
                }
                break;
            }
        }
    }

    public final void setState(final int state, final boolean reset) {
        this.screenState = state;
        if (reset) {
            // Only this state's ItemData is reset.
            menu.items[state].reset();
        }
        switch (state) {
            case 15: {
                // a new match
                final PlayerState p = shared.playerState;
                p.flags = 0;
                p.runs = 0;
                p.wickets = 0;
                p.balls = 0;
                GameMain.firstRuns = 0;
                GameMain.firstWickets = 0;
                GameMain.volume = 100;
                shared.sound.setVolume(GameMain.volume);
                this.newScorecard();
                break;
            }
            case 14: {
                // The slot is cleared at the result, so a finished match cannot be resumed.
                GameMain.levelManager.clear(this.game.matchType);
                this.resultImage = GameMain.ensureBuffer(this.resultImage, 31744);
                final PlayerState p = shared.playerState;
                final int first = GameMain.firstRuns;
                // battingTeam here is the side that batted second. Equal runs is a tie. A chasing
                // side that passes wins by its wickets left, 10 - wickets. Otherwise the first
                // side wins by the gap, so 120 against 110 is a win by 10.
                if (p.runs == first) {
                    this.resultText = this.texts[21];
                } else if (p.runs > first) {
                    this.resultText = teamName(p.battingTeam) + this.texts[18] + (10 - p.wickets) + this.texts[20];
                } else {
                    this.resultText = teamName(this.other(p.battingTeam)) + this.texts[18] + (first - p.runs) + this.texts[19];
                }
                if (this.game.matchType == 1) {
                    // the series: the runs of the fixture's teams, a win to the winner, the next fixture
                    final SaveData d = GameMain.saveData;
                    // order gives the fixture of each match in play order, and results follow that
                    // play order. nextFixture and played both advance by one.
                    final Item e = d.fixtures[d.order[d.nextFixture++]];
                    // Only the side batting second has its runs in p.runs; the other side's are
                    // firstRuns.
                    d.results[d.played].first = e.first == p.battingTeam ? p.runs : first;
                    d.results[d.played++].second = e.second == p.battingTeam ? p.runs : first;
                    // A tie gives no win to either side.
                    if (p.runs != first) {
                        ++d.wins[p.runs > first ? p.battingTeam : this.other(p.battingTeam)];
                    }
                }
                break;
            }
            case 19: {
                this.seriesImage = GameMain.ensureBuffer(this.seriesImage, 38912);
                break;
            }
            case 17: {
                // Loaded again each time the scorecard opens.
                this.scorecardImage.allocate(43008);
                break;
            }
        }
        // Runs last, because it lays out by the screenState just set.
        this.layoutState();
    }

    public final void jump(final int sub) {
        this.screenState = -1;
        this.subState = sub;
        this.elapsed = 0;
        this.nextSubState = -1;
        switch (sub) {
            case 1: {
                this.resetBall();
                shared.setActive(true);
                // When the user bats, the computer bowls: a random line, then a 600 ms run-up in
                // subState 4. Otherwise the user picks the line in subState 0.
                if (this.userBats()) {
                    this.ball.x = GameMain.randomInt(3) - 1;
                    this.subState = 4;
                } else {
                    this.subState = 0;
                }
                break;
            }
            case 9: {
                final PlayerState p = shared.playerState;
                shared.setActive(false);
                this.breakImage.allocate(32768);
                this.prepare();
                // The target is one run more than the first innings.
                final String target = (GameMain.firstRuns + 1) + this.texts[24] + GameMain.overs + this.texts[25];
                // Each '~' becomes a line break in text().
                this.text(9, 58, teamName(this.other(p.battingTeam)) + " " + GameMain.firstRuns + "/" + GameMain.firstWickets + "~~"
                        + (this.openingSubState == 4 ? this.texts[22] : teamName(p.battingTeam) + this.texts[23]) + target + this.texts[32], 2, -1);
                break;
            }
        }
    }

    /**
     * The match's scorecard, for a new match or a saved one to be read into.
     */
    public final void newScorecard() {
        this.ball.scorecard = new int[2][11];
        this.resetPending = false;
    }

    /**
     * Puts the ball back in the bowler's hand and the batsman in his stance.
     */
    public final void resetBall() {
        this.shot = -1;
        // Timing 3, no shot, until a shot is played.
        this.timing = 3;
        this.ball.y = TOP;
        this.batsmanFrames.current = 0;
        this.message = null;
    }

    /**
     * Lays out the menu's state of screenState.
     */
    public final void layoutState() {
        this.prepare();
        final PlayerState p = shared.playerState;
        switch (this.screenState) {
            case 0: {
                final int[] ids = { 55, 56, 57 };
                menu.configureItem(0, ids, null, 54, -1, ids.length, -1, -1, 1, 6);
                menu.layoutItems(0, ids, ids.length);
                break;
            }
            case 14: {
                this.text(14, 59, this.resultText + this.texts[this.game.matchType == 1 ? 32 : 29], 2, -1);
                break;
            }
            case 15: {
                this.text(15, 52, teamName(GameMain.userTeam) + this.texts[8] + teamName(GameMain.opponent) + "~~"
                        + GameMain.overs + this.texts[9], 2, -1);
                break;
            }
            case 16: {
                this.text(16, 53, teamName(p.battingTeam) + this.texts[10], 2, -1);
                break;
            }
            case 17: {
                final StringBuffer b = new StringBuffer();
                // The first innings is shown, then the second once flag 2048 is set. The current
                // innings belongs to battingTeam, and the first to the other side.
                final int innings = p.has(2048) ? 1 : 0;
                for (int i = 0; i <= innings; ++i) {
                    final int team = i == innings ? p.battingTeam : this.other(p.battingTeam);
                    final int wickets = i == innings ? p.wickets : GameMain.firstWickets;
                    b.append(teamName(team)).append(' ').append(i == innings ? p.runs : GameMain.firstRuns).append('/').append(wickets).append('~');
                    // Rows run up to the batsman in at wickets, who is marked * as not out, capped
                    // at the 11 scorecard places.
                    for (int k = 0; k <= wickets && k < 11; ++k) {
                        b.append(new String(this.side(team).players[k].name)).append("  ").append(this.ball.scorecard[i][k]);
                        b.append(k == wickets ? "*~" : "~");
                    }
                    b.append('~');
                }
                this.text(17, 56, b.toString(), -1, 6);
                break;
            }
            case 19: {
                final SaveData d = GameMain.saveData;
                final StringBuffer b = new StringBuffer();
                for (int i = 0; i < d.played; ++i) {
                    final Item e = d.fixtures[d.order[i]];
                    b.append(this.texts[34]).append(i + 1).append(": ").append(teamName(e.first)).append(' ').append(d.results[i].first)
                            .append(this.texts[8]).append(teamName(e.second)).append(' ').append(d.results[i].second).append('~');
                }
                b.append(this.texts[35]);
                for (int t = 0; t < 2; ++t) {
                    b.append(t == 0 ? " " : ", ").append(teamName(t)).append(' ').append(d.wins[t]);
                }
                // Equal wins give -1, no champion.
                final int champion = d.wins[0] > d.wins[1] ? 0 : d.wins[1] > d.wins[0] ? 1 : -1;
                b.append(!decided() ? this.texts[36] : "~~" + (champion < 0 ? this.texts[38] : teamName(champion) + this.texts[37]) + this.texts[29]);
                // The right soft key shows only while the series goes on.
                this.text(19, 85, b.toString(), 2, decided() ? -1 : 5);
                break;
            }
        }
    }

    /**
     * The outcome of a ball (its runs or OUT) from the shot's timing, the shot, the batsman's and the bowler's
     * levels (0 best .. 2) and a draw 0..5. A defence makes at most a single and is out only when mistimed;
     * a ball let through makes no run.
     */
    static int outcome(final int timing, final int shot, final int bat, final int bowl, final int draw) {
        int v = draw + BONUS[timing] + bowl - bat;
        // Clamped to TABLE's indices 0..9.
        v = v < 0 ? 0 : v > 9 ? 9 : v;
        int r = TABLE[v];
        // A ball let through scores nothing, and a defence scores at most one. Neither rule
        // changes OUT.
        if (shot <= 0 && r > 0) {
            r = shot == 0 && r >= 2 ? 1 : 0;
        }
        // A defence in time or nearly is never out.
        if (shot == 0 && timing < 2 && r == OUT) {
            r = 0;
        }
        return r;
    }

    /**
     * The batsman plays the ball: a shot to the other side of its line is timed a grade worse.
     */
    final void strike() {
        // shot - 2 is the shot's line, -1..1. If it is not the ball's line, timing worsens one
        // grade, to at most 2.
        if (this.shot > 0 && this.shot - 2 != this.ball.x && this.timing < 2) {
            ++this.timing;
        }
        // A defence and a ball let through both keep the stance frame.
        this.batsmanFrames.current = this.shot > 0 ? this.shot : 0;
        this.endBall(outcome(this.timing, this.shot, level(this.batsman().battingLevel), level(this.bowler().bowlingLevel), GameMain.randomInt(6)));
    }

    /**
     * Scores the ball's result and shows it with the fielders.
     */
    final void endBall(int r) {
        final PlayerState p = shared.playerState;
        // With notOut 1 the user's batsmen are never out.
        if (r == OUT && p.notOut == 1 && this.userBats()) {
            r = 0;
        }
        final int innings = p.has(2048) ? 1 : 0;
        ++p.balls;
        String message;
        if (r == OUT) {
            ++p.wickets;
            message = this.texts[this.shot == -1 ? 13 : 14];
            if (GameMain.vibrationOption == 16) {
                Display.getDisplay(CricketMidlet.getInstance()).vibrate(400);
            }
        } else {
            p.runs += r;
            // Runs go to the batsman at index wickets, the one now in.
            this.ball.scorecard[innings][p.wickets] += r;
            message = r == 0 ? this.texts[15] : r == 4 ? this.texts[11] : r == 6 ? this.texts[12] : r + this.texts[r == 1 ? 16 : 17];
            if (r >= 4) {
                shared.sound.request(1);
            }
        }
        // The innings ends at overs * 6 balls, at ten wickets, or in the second innings once the
        // chase passes the first innings. A level score at the end still goes to the result.
        final boolean over = p.balls >= GameMain.overs * 6 || p.wickets >= 10 || innings == 1 && p.runs > GameMain.firstRuns;
        // 1 is the next ball, 9 the break, 14 the result.
        this.nextSubState = !over ? 1 : innings == 1 ? 14 : 9;
        this.message = message;
        this.fielders = GameMain.ensurePanel(this.fielders, 21504, 21505);
        // The first fielder runs 80 px toward the shot's side; straight, defence and no shot leave
        // him central.
        final int side = this.shot > 0 ? this.shot - 2 : 0;
        this.fielders.place(0, 0, (GameMain.screenWidth >> 1) + side * 80, 120, (byte) 36);
        this.fielders.place(1, 0, 24, 200, (byte) 36);
        this.fielders.place(2, 0, GameMain.screenWidth - 24, 200, (byte) 36);
        this.subState = 7;
        this.elapsed = 0;
    }

    /**
     * After the ball's result: the next ball, the break or the result.
     */
    private void next() {
        this.message = null;
        switch (this.nextSubState) {
            case 9: {
                final PlayerState p = shared.playerState;
                // The first innings' score is kept before the batting side's counts are cleared.
                GameMain.firstRuns = p.runs;
                GameMain.firstWickets = p.wickets;
                p.flags |= 2048;
                p.battingTeam = this.other(p.battingTeam);
                p.runs = 0;
                p.wickets = 0;
                p.balls = 0;
                // Set before jump(9), because the break's text reads it.
                this.openingSubState = this.userBats() ? 4 : 0;
                this.jump(9);
                break;
            }
            case 14: {
                shared.setActive(false);
                this.subState = -1;
                this.setState(14, true);
                break;
            }
            default: {
                this.jump(1);
                break;
            }
        }
    }

    private void play(final int delta) {
        // Nothing moves while no innings is active.
        if (!shared.active) {
            return;
        }
        this.elapsed += delta;
        switch (this.subState) {
            case 4: {
                if (this.elapsed >= 600) {
                    this.subState = 2;
                    this.elapsed = 0;
                }
                break;
            }
            case 2: {
                // The ball covers the 130 px in 700 ms from a level-0 bowler, plus 150 ms a level.
                // At level 2 that is 1000 ms, so after 500 ms y = 96 + 65 = 161.
                this.ball.y = TOP + this.elapsed * (BAT - TOP) / (700 + 150 * level(this.bowler().bowlingLevel));
                // The user gets 24 px past BAT to play; after that the ball is struck with no
                // shot. The computer's batsman strikes at BAT with the shot picked when the ball
                // was bowled.
                if (this.userBats() ? this.ball.y >= BAT + 24 : this.ball.y >= BAT) {
                    this.strike();
                }
                break;
            }
            case 7: {
                for (int i = 2; i >= 0; --i) {
                    this.fielders.update(this.elapsed, i);
                }
                // The result shows for 1200 ms before the next step.
                if (this.elapsed >= 1200) {
                    this.next();
                }
                break;
            }
        }
    }

    private void drawPlay() {
        final PlayerState p = shared.playerState;
        final int w = GameMain.screenWidth;
        GameMain.surface.fillBackground(0x2E8B3A);
        drawAt(shared.stands, w >> 1, 0);
        drawAt(this.pitchImage, w >> 1, TOP - 16);
        if (this.subState == 7) {
            for (int i = 0; i < 3; ++i) {
                this.fielders.draw(i);
            }
        } else if (shared.ballImage.image != null) {
            drawAt(shared.ballImage, (w >> 1) + this.ball.x * 12, this.ball.y - (shared.ballImage.height >> 1));
        }
        final FrameBuffer bat = this.batsmanFrames.images[this.batsmanFrames.current];
        if (bat != null && bat.image != null) {
            drawAt(bat, w >> 1, BAT + 8 - bat.height);
        }
        final int lh = TextMetrics.getHeight((byte) 0);
        final Rect board = new Rect();
        board.set(0, 0, w, lh * 3 + 4);
        GameMain.surface.drawBox(board, -15103871, true);
        GameMain.setFontAndColor(GameMain.textRenderer, 0, 0xFFF0F0F0);
        final TextMetrics t = GameMain.textRenderer;
        t.drawText(GameMain.graphics, 4, 2, (teamName(p.battingTeam) + " " + p.runs + "/" + p.wickets).getBytes(), 8);
        // Overs as overs.balls, so 27 balls show 4.3.
        t.drawText(GameMain.graphics, -4, 2, (this.texts[28] + p.balls / 6 + "." + p.balls % 6).getBytes(), 16);
        final int innings = p.has(2048) ? 1 : 0;
        // wickets is capped at 10 to stay inside the 11 scorecard places.
        t.drawText(GameMain.graphics, 4, 2 + lh, (new String(this.batsman().name) + " " + this.ball.scorecard[innings][p.wickets > 10 ? 10 : p.wickets] + "*").getBytes(), 8);
        t.drawText(GameMain.graphics, -4, 2 + lh, (this.texts[27] + new String(this.bowler().name)).getBytes(), 16);
        if (innings == 1) {
            t.drawText(GameMain.graphics, 4, 2 + lh * 2, (this.texts[26] + (GameMain.firstRuns + 1)).getBytes(), 8);
        }
        if (this.message != null) {
            GameMain.setFontAndColor(t, 1, 0xFFFFFF00);
            t.drawText(GameMain.graphics, 0, 150, this.message.getBytes(), 32);
        } else if (this.subState == 0) {
            t.drawText(GameMain.graphics, 0, BAT + 12, this.texts[30].getBytes(), 32);
        }
    }

    private static void drawAt(final FrameBuffer b, final int centreX, final int y) {
        if (b.image != null) {
            Surface.drawImageRegion(b, centreX - (b.width >> 1), y, 0, 0, b.width, b.height, 0);
        }
    }

    private static void drawBack(final FrameBuffer b) {
        GameMain.surface.fillBackground(0x2E8B3A);
        if (b != null) {
            drawAt(b, GameMain.screenWidth >> 1, 0);
        }
    }

    /**
     * The menu's look for the match, as MenuScreen2 sets it.
     */
    private void prepare() {
        GameMain.setupTextPaint(GameMain.textRenderer);
        GameMain.setupTextView(GameMain.textView);
        GameMain.overlay.clear();
        menu.setVisibleCount(8);
        menu.setMode(0);
        ItemList.setStyle((byte) 0);
        menu.setColors(-15103871, -2752513);
        menu.hasBackground = false;
        menu.layoutRows(8);
    }

    /**
     * Shows a text in a state of the menu, as MenuScreen2.showText does.
     */
    private void text(final int state, final int title, final String body, final int left, final int right) {
        GameMain.textView.renderer.getPaint(GameMain.paintState);
        GameMain.paintState.fontIndex = ItemList.textFont;
        GameMain.paintState.color = menu.textColor;
        GameMain.paintState.bgColor = menu.panelColor;
        GameMain.textView.renderer.restore(GameMain.paintState);
        GameMain.textView.copyStyle(GameMain.menuPainter);
        GameMain.menuPainter.textFlags = 136;
        GameMain.menuPainter.arrowStyle = 6;
        GameMain.menuPainter.arrowColor = menu.focusColor;
        GameMain.menuPainter.arrowDisabledColor = 0;
        GameMain.menuPainter.hScrollBar = false;
        GameMain.menuPainter.vScrollBar = false;
        GameMain.textView.setStyle(GameMain.menuPainter);
        final byte[] bytes = body.getBytes();
        // '~' becomes 10, a line break, in place.
        for (int i = bytes.length - 1; i >= 0; --i) {
            if (bytes[i] == '~') {
                bytes[i] = 10;
            }
        }
        GameMain.textView.setText(bytes);
        menu.configureItem(state, null, null, title, -2, 0, -1, -1, left, right);
    }

    /**
     * The series is over: a team has the wins of the champion, or the fixtures are played.
     */
    private static boolean decided() {
        final SaveData d = GameMain.saveData;
        // The series is over when a side reaches winsNeeded or every fixture has been played.
        return d.wins[0] >= d.winsNeeded || d.wins[1] >= d.winsNeeded || d.nextFixture >= d.fixtureCount;
    }

    /**
     * The line of a key: -1 LEFT or 4, 0 UP or 2, 1 RIGHT or 6, else 2.
     */
    private static int line(final int key) {
        // 2 and 20 are left and digit 4, 1 and 18 are up and 2, and 5 and 22 are right and 6.
        return key == 2 || key == 20 ? -1 : key == 1 || key == 18 ? 0 : key == 5 || key == 22 ? 1 : 2;
    }

    /**
     * The toss: its winner bats first.
     */
    private static void toss() {
        shared.playerState.battingTeam = GameMain.randomInt(2) == 0 ? GameMain.userTeam : GameMain.opponent;
    }

    private static int level(final int level) {
        // -1, no skill, counts as 2, the worst level.
        return level < 0 ? 2 : level;
    }

    private static String teamName(final int team) {
        return GameMain.labels[35 + team];
    }

    final boolean userBats() {
        return shared.playerState.battingTeam == GameMain.userTeam;
    }

    private int other(final int team) {
        return team == GameMain.userTeam ? GameMain.opponent : GameMain.userTeam;
    }

    private Channel side(final int team) {
        // channels[0] is always the user's team and channels[1] the opponent.
        return GameMain.teams.channels[team == GameMain.userTeam ? 0 : 1];
    }

    final Channel.Player batsman() {
        final int k = shared.playerState.wickets;
        // Capped at 10 so the index stays in range after ten wickets.
        return this.side(shared.playerState.battingTeam).players[k > 10 ? 10 : k];
    }

    /**
     * The bowler of the over: the phase of the innings it is in (the first phase outside them) names the
     * level of its bowlers, who take the overs in turn; a side without bowlers of that level uses all its players.
     */
    final Channel.Player bowler() {
        final int over = shared.playerState.balls / 6;
        int mode = 1;
        // Runs from 2 down to 0, so where phases overlap the earliest one wins; an over outside
        // them all keeps mode 1.
        for (int i = 2; i >= 0; --i) {
            final ItemPlacement phase = this.phases[i];
            phase.configure(GameMain.overs);
            if (over >= phase.firstOver && over < phase.firstOver + phase.overCount) {
                mode = phase.mode;
            }
        }
        final Channel c = this.side(this.other(shared.playerState.battingTeam));
        final int[] picks = new int[14];
        int n = 0;
        for (int i = 0; i < 14; ++i) {
            // Phase modes 1..3 match bowling levels 0..2.
            if (c.players[i].bowlingLevel == mode - 1) {
                picks[n++] = i;
            }
        }
        if (n == 0) {
            // No bowler of the level: all 14 players bowl, in the order 13 down to 0.
            for (; n < 14; ++n) {
                picks[n] = 13 - n;
            }
        }
        // Bowlers take overs in turn. With 3 picks, over 4 falls to picks[1].
        return c.players[picks[over % n]];
    }
}
