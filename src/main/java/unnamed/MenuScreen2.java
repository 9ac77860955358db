/*
 * Runs the front-end menus as a state machine over one shared ItemList, keyed by the static
 * currentState. enterState builds each state's items, layout, title and follow-on states, sets
 * music and the hint overlay, and may call itself to skip a state; showHint then picks the hint
 * text for the focused item. renderFrame ticks the timer each frame, paints the list, and adds the
 * team-pick carousel and stat bars in states 9 and 12, the group view in state 8 and the timed
 * hand-off in state 17. State 9 chooses GameMain.userTeam and caches the carousel data that state
 * 12 reuses to choose GameMain.opponent, so state 9 must be entered and drawn first. resetAll
 * releases the buffers and, unless asked to keep them, the list and panels.
 */
package unnamed;

/**
 * Menu screen that drives the main menu, option and selection states.
 */
public final class MenuScreen2 {
    /** Current state identifier (-1 after a full reset). */
    public static int currentState;
    /** Previous state for transitions. */
    private int previousState;
    /** The options row (0 sound, 1 vibration) whose hint state 5 shows. */
    private int hintRow;

    /** The last four keys pressed on the About screen. */
    int[] lastKeys;
    /** Three bar values per selection, drawn as stat bars (8 selections x 3 values). */
    private int[][] statBars;
    /** Menu item list. */
    ItemList menu;
    /** Game engine reference. */
    GameMain game;
    /** Left panel. */
    PanelView panelLeft;
    /** Right panel. */
    PanelView panelRight;
    /** The three stat labels. */
    FrameBuffer statLabels;
    /** The border of the team badges. */
    FrameBuffer border;
    /** The team captions. */
    FrameBuffer captions;
    /** Localized strings (29 entries). */
    String[] labels;
    /** Whether the sound-on jingle (tune 2) plays on the next entry to state 5. */
    boolean jinglePending;
    /** The row ids (team labels) of the current state. */
    private int[] teamIds;
    /** Cached saved index. */
    private int savedIndex;
    /** Cached cursor index for detail display. */
    private int cursorIndex;
    /** Cached visible item count for rendering. */
    private int visibleCount;
    /** Cached visible slots array for rendering. */
    private int[] visibleSlots;
    /** Transient vertical rendering offset. */
    private int indexOffset;

    /**
     * Creates and initializes the menu screen manager.
     */
    public MenuScreen2() {
        // -1 marks these carousel caches as not filled yet; renderFrame fills them on the first
        // frame drawn in state 9.
        this.savedIndex = -1;
        this.cursorIndex = -1;
        this.visibleCount = -1;
        this.lastKeys = new int[4];
        // Rows are indexed by GameMain.userTeam in renderFrame; each value is multiplied by 3 to
        // give a bar width in pixels, so row {9, 7, 7} gives 27, 21 and 21 before clamping to the
        // box width.
        this.statBars = new int[][] {
            { 8, 8, 8 }, { 9, 7, 7 }, { 8, 7, 7 }, { 7, 7, 7 },
            { 8, 8, 9 }, { 7, 7, 7 }, { 8, 8, 7 }, { 7, 7, 7 }
        };
        // The engine is read from LoadingScreen at construction time, so LoadingScreen.engine must
        // be set before this screen is created.
        this.game = LoadingScreen.engine;
        this.menu = new ItemList();
        GameMain.lastSelected = 0;
        this.panelLeft = new PanelView();
        this.panelRight = new PanelView();
        this.statLabels = new FrameBuffer();
        this.border = new FrameBuffer();
        this.captions = new FrameBuffer();
        // Only indices 24, 25 and 27 are read in this class, for the version text of state 3 and
        // the text of state 7.
        this.labels = new String[29];
        GameMain.loadStrings(18432, this.labels);
        this.teamIds = null;
        this.visibleSlots = null;
        this.hintRow = 0;
        this.jinglePending = false;
        // The first enterState call copies this 0 into previousState before switching.
        currentState = 0;
        this.previousState = -1;
    }

    /**
     * Collects the row ids of the current state (its team labels)
     * for the team choice, storing them in teamIds.
     * Iterates slots until count == -1 or the array is exhausted; the
     * result is left null when there are none.
     */
    private void collectTeamIds() {
        // Cleared first so that an empty or missing slot array leaves teamIds null rather than
        // holding the previous state's ids.
        this.teamIds = null;
        int[] result = null;
        ItemList ml = this.menu;
        if (ml.slots != null) {
            int[] preScan = null;
            int n = 0;
            // Counting stops at the first slot whose itemId is -1, so any slots after that
            // terminator are ignored; slots ids 35, 36, -1 give n = 2 and teamIds {35, 36}.
            for (int m = 0; m < ml.slots.length; ++m) {
                if (ml.slots[m].itemId == -1) {
                    break;
                }
                ++n;
            }
            // With no valid slots the result stays null, not an empty array; renderFrame reads
            // teamIds.length in state 9, so that state needs at least one slot.
            if (n > 0) {
                preScan = new int[n];
                for (int i = 0; i < n; ++i) {
                    preScan[i] = ml.slots[i].itemId;
                }
            }
            result = preScan;
        }
        this.teamIds = result;
    }

    /**
     * Sets up the text view's styles and passes it the given text.
     *
     * @param text text bytes
     * @param highlight whether to use the focus color style
     * @param flags text flags passed to the painter
     */
    private void showText(final byte[] text, final boolean highlight, final int flags) {
        // The renderer's current paint is read into paintState, three fields are overridden, and
        // the result is written back, so the other paint fields keep their current values.
        GameMain.textView.renderer.getPaint(GameMain.paintState);
        GameMain.paintState.fontIndex = ItemList.textFont;
        GameMain.paintState.color = this.menu.textColor;
        GameMain.paintState.bgColor = this.menu.panelColor;
        GameMain.textView.renderer.restore(GameMain.paintState);
        // The painter is synced with the text view before its flag, arrow and scroll fields are
        // set, so the values set below win over whatever was copied.
        GameMain.textView.copyStyle(GameMain.menuPainter);
        GameMain.menuPainter.textFlags = flags;
        // Highlighted text gets arrow style 6 in the list's focus color; otherwise the arrow style
        // and both arrow colors are zeroed.
        if (highlight) {
            GameMain.menuPainter.arrowStyle = 6;
            GameMain.menuPainter.arrowColor = this.menu.focusColor;
            GameMain.menuPainter.arrowDisabledColor = 0;
        } else {
            GameMain.menuPainter.arrowColor = 0;
            GameMain.menuPainter.arrowDisabledColor = 0;
            GameMain.menuPainter.arrowStyle = 0;
        }
        // Scroll bars are turned off in both branches.
        GameMain.menuPainter.hScrollBar = false;
        GameMain.menuPainter.vScrollBar = false;
        GameMain.textView.setStyle(GameMain.menuPainter);
        // The text is set after setStyle so it is laid out with the style just applied.
        GameMain.textView.setText(text);
    }

    /**
     * Initializes a new menu state.
     * Configures item list mode, layout, highlight style, and action buttons.
     * @param state New state identifier (-1 becomes 0)
     * @param reset True to reset the state's item
     */
    final void enterState(int state, boolean reset) {
        // State -1 is treated as a full restart of the main menu: it becomes state 0 with its item
        // reset; previousState then ends up 0 because currentState was also set to 0.
        if (state == -1) {
            this.previousState = 0;
            state = 0;
            currentState = 0;
            reset = true;
        }
        this.previousState = currentState;
        currentState = state;
        // These defaults are applied for every state before the switch; states 8, 9 and 12 then
        // override the visible row count, row layout or mode.
        GameMain.setupTextPaint(GameMain.textRenderer);
        GameMain.setupTextView(GameMain.textView);
        this.menu.setVisibleCount(8);
        this.menu.setMode(0);
        ItemList.setStyle((byte)0);
        this.menu.setColors(-15103871, -2752513);
        // Resetting here runs before configureItem, so the state's item starts fresh, for example
        // after a restart from state -1.
        if (reset) {
            this.menu.items[state].reset();
        }
        this.menu.hasBackground = true;
        this.menu.layoutRows(6);
        // Music is stopped on entry to any state other than the main menu, which restarts tune 0
        // only when sound is on.
        if (state != 0) {
            this.game.music.stop();
            InputHandler.tune = -1;
        }
        switch (state) {
            case 0: {
                if (InputHandler.soundOn) {
                    this.game.music.play((byte)0);
                }
                // itemIds and itemValues are parallel arrays of six entries; showHint maps these
                // six ids to hints 1 to 6.
                int[] itemIds = { 53, 54, 12, 13, 55, 56 };
                int[] itemValues = { 6, 6, 5, 2, 3, 4 };
                int length = itemIds.length;
                this.menu.layoutRows(length);
                // -1 means no match type is chosen yet; states 6, 9, 12 and 16 branch only on
                // matchType 0 or 1.
                this.game.matchType = -1;
                this.menu.configureItem(state, itemIds, itemValues, 66, -1, length, -1, -1, 1, -1);
                this.menu.layoutItems(state, itemIds, length);
                // The main menu's view height is kept as the list's minimum height.
                this.menu.minHeight = this.menu.getViewRect().height;
                break;
            }
            case 2: {
                // Text states 2, 3 and 7 show their label with the highlighted style and flags
                // 136; their item has no rows, only a title and the values that follow.
                final byte[] bytes = GameMain.labels[32].getBytes();
                this.showText(bytes, true, 136);
                GameMain.textView.setText(bytes);
                this.menu.configureItem(state, null, null, 50, -2, 0, -1, 0, -1, 6);
                break;
            }
            case 3: {
                // The version string of the engine is placed between labels 24 and 25.
                final byte[] bytes = (this.labels[24] + this.game.appVersion + this.labels[25]).getBytes();
                this.showText(bytes, true, 136);
                GameMain.textView.setText(bytes);
                this.menu.configureItem(state, null, null, 68, -2, 0, -1, 0, -1, 6);
                break;
            }
            case 4: {
                // State 4 uses the plain style with flags 162 and passes 3 and 4 where the text
                // states pass -1 and 6.
                this.showText(GameMain.labels[22].getBytes(), false, 162);
                this.menu.configureItem(state, null, null, 69, -2, 0, -1, 0, 3, 4);
                this.game.music.stop();
                InputHandler.tune = -1;
                break;
            }
            case 5: {
                this.game.music.stop();
                InputHandler.tune = -1;
                // The jingle plays once and the flag is cleared, so re-entering state 5 does not
                // replay it until jinglePending is set again.
                if (this.jinglePending) {
                    this.game.music.play((byte)2);
                    this.jinglePending = false;
                }
                // The two rows take their ids from the current sound and vibration settings;
                // showHint expects ids 14 or 15 for the first row and 16 or 17 for the second.
                int[] itemIds = { GameMain.soundOption, GameMain.vibrationOption };
                int length = itemIds.length;
                this.menu.configureItem(state, itemIds, null, 49, -1, length, 5, 0, 1, 6);
                this.menu.layoutItems(state, itemIds, length);
                break;
            }
            case 6: {
                // Without a save for the chosen match type the continue choice is skipped: type 0
                // goes straight to state 9, type 1 starts a new series and goes to state 7. The
                // nested call changes currentState, so the overlay and hint at the end of this
                // call use the inner state. Any other type breaks out with state 6 unconfigured.
                if (!GameMain.levelManager.hasSave(this.game.matchType)) {
                    this.game.continueSaved = false;
                    if (this.game.matchType == 0) {
                        this.enterState(9, true);
                    } else if (this.game.matchType == 1) {
                        GameMain.saveData.newSeries(0);
                        this.enterState(7, true);
                    }
                    break;
                }
                int[] itemIds = { 57, 58 };
                int length = itemIds.length;
                if (!GameMain.levelManager.hasSave(this.game.matchType)) {
                    itemIds[1] = -1;
                }
                int nextState = -1;
                int titleId = -1;
                this.game.continueSaved = false;
                // Type 0 leads on to state 9 with title 67, type 1 to state 7 with title 71; other
                // types keep -1 for both.
                if (this.game.matchType == 0) {
                    nextState = 9;
                    titleId = 67;
                } else if (this.game.matchType == 1) {
                    nextState = 7;
                    titleId = 71;
                }
                this.menu.configureItem(state, itemIds, null, titleId, -1, length, nextState, 0, 2, 6);
                this.menu.layoutItems(state, itemIds, length);
                break;
            }
            case 7: {
                final byte[] bytes = this.labels[27].getBytes();
                this.showText(bytes, true, 136);
                GameMain.textView.setText(bytes);
                // When continuing a saved game the team choice is skipped and loading (state 17)
                // starts at once; otherwise the back state is 6 if a save exists and 0 if not.
                if (!this.game.continueSaved) {
                    int backState;
                    if (GameMain.levelManager.hasSave(this.game.matchType)) {
                        backState = 6;
                    } else {
                        backState = 0;
                    }
                    this.menu.configureItem(state, null, null, 73, -2, -1, 9, backState, 2, 6);
                    break;
                }
                this.enterState(17, false);
                break;
            }
            case 8: {
                // The index is read before i-- runs, so each pass stores itemCounts[i] = i: first
                // itemCounts[13] = 13 with i becoming 12, down to itemCounts[0] = 0, after which i
                // is -1 and the loop ends.
                int i = 13;
                while (i >= 0) {
                    GameMain.itemCounts[i] = i--;
                }
                // State 8 shows four rows; its drawing is done by drawGroups from renderFrame.
                this.menu.setVisibleCount(4);
                this.menu.layoutRows(4);
                // The values 16 and 9 sit where states 6 and 9 pass their next and back states.
                this.menu.configureItem(state, null, null, 72, -2, 0, 16, 9, 2, 6);
                break;
            }
            case 9: {
                // As in state 7, continuing a save skips straight to loading.
                if (!this.game.continueSaved) {
                    int j = 13;
                    while (j >= 0) {
                        GameMain.itemCounts[j] = j--;
                    }
                    int[] itemIds = { 36, 35 };
                    int length = itemIds.length;
                    int nextState = -1;
                    int backState = -1;
                    // Type 0 leads on to state 12 and goes back to 0 without a save or 6 with one;
                    // type 1 leads on to 8 and goes back to 7 either way.
                    if (!GameMain.levelManager.hasSave(this.game.matchType)) {
                        if (this.game.matchType == 0) {
                            nextState = 12;
                            backState = 0;
                        } else if (this.game.matchType == 1) {
                            nextState = 8;
                            backState = 7;
                        }
                    } else if (this.game.matchType == 0) {
                        nextState = 12;
                        backState = 6;
                    } else if (this.game.matchType == 1) {
                        nextState = 8;
                        backState = 7;
                    }
                    // The list switches to mode 1 and takes a full-width rect starting at the
                    // header's top, as tall as the left panel.
                    this.menu.setMode(1);
                    final Rect bounds = this.panelLeft.getBounds();
                    final Rect rect = new Rect();
                    rect.x = 0;
                    rect.width = GameMain.screenWidth;
                    rect.y = this.menu.headerRect.y;
                    rect.height = bounds.height;
                    this.menu.layoutRect(rect);
                    this.menu.configureItem(state, itemIds, null, 70, -1, length, nextState, backState, 2, 6);
                    this.menu.layoutItems(state, itemIds, length);
                    // Runs after layoutItems so it collects this state's ids; userTeam is the
                    // focused id minus 35, so a focused slot holding 36 gives userTeam 1.
                    this.collectTeamIds();
                    GameMain.userTeam = this.menu.slots[this.menu.items[currentState].selected].itemId - 35;
                    // The panels are only placed on a reset entry. Both are centered on half the
                    // panel width; the left one sits 3/8 of the panel height below the view top
                    // minus half a line, so a height of 80 and line of 12 gives view top + 30 - 6
                    // + 2.
                    if (reset) {
                        this.indexOffset = 14;
                        final int lineHeight = TextMetrics.getHeight((byte)0);
                        final int centerX = bounds.width >> 1;
                        final int leftY = this.menu.viewRect.y + (bounds.height >> 2) + (bounds.height >> 3) - (lineHeight >> 1);
                        this.panelLeft.place(0, this.panelLeft.getFrame(0), centerX, leftY + 2, (byte)8);
                        // The right panel goes one panel height, half a line and indexOffset (14)
                        // below the view top, plus 2.
                        final int rightY = this.menu.viewRect.y + bounds.height + (lineHeight >> 1) + this.indexOffset;
                        this.panelRight.place(0, this.panelRight.getFrame(0), centerX, rightY + 2, (byte)8);
                    }
                    // The left panel shows the user's team palette; only one of the two panels is
                    // visible in this state.
                    this.panelLeft.setContent(7170, GameMain.getPalette(GameMain.userTeam), GameMain.getPaletteData(6));
                    this.panelLeft.setVisible(true);
                    this.panelRight.setVisible(false);
                    break;
                }
                this.enterState(17, false);
                break;
            }
            case 12: {
                int k = 13;
                while (k >= 0) {
                    GameMain.itemCounts[k] = k--;
                }
                int[] itemIds = { 35, 36 };
                // The user's own team is removed from the opponent choice, so userTeam 0 gives
                // {-1, 36}; userTeam must be 0 or 1 to index this array.
                itemIds[GameMain.userTeam] = -1;
                final int length = itemIds.length;
                int nextState = -1;
                int backState = -1;
                // Only match type 0 sets the follow-on states; for other types both stay -1.
                if (this.game.matchType == 0) {
                    nextState = 16;
                    backState = 9;
                }
                this.menu.setMode(1);
                final Rect bounds = this.panelLeft.getBounds();
                final Rect rect = new Rect();
                rect.x = 0;
                rect.width = GameMain.screenWidth;
                rect.y = this.menu.headerRect.y;
                // indexOffset is set to 20 inside the expression; a panel height of 80 gives a
                // rect height of 160 + 10 + 20 = 190.
                rect.height = (bounds.height << 1) + (bounds.height >> 3) + (this.indexOffset = 20);
                this.menu.layoutRect(rect);
                this.menu.configureItem(state, itemIds, null, 70, -1, length, nextState, backState, 2, 6);
                this.menu.layoutItems(state, itemIds, length);
                this.collectTeamIds();
                // Like userTeam in state 9, the opponent is the focused id minus 35.
                GameMain.opponent = this.menu.slots[this.menu.items[currentState].selected].itemId - 35;
                this.panelRight.setContent(7170, GameMain.getPalette(GameMain.opponent), GameMain.getPaletteData(6));
                this.panelLeft.setVisible(false);
                this.panelRight.setVisible(true);
                break;
            }
            case 16: {
                int[] itemIds = { 60, 61, 62, 63 };
                int length = itemIds.length;
                int nextState = -1;
                int backState = -1;
                // Both match types lead on to loading (state 17) and differ only in the back
                // state, 9 or 8.
                if (this.game.matchType == 0) {
                    nextState = 17;
                    backState = 9;
                } else if (this.game.matchType == 1) {
                    nextState = 17;
                    backState = 8;
                }
                this.menu.configureItem(state, itemIds, null, 51, -1, length, nextState, backState, 2, 6);
                this.menu.layoutItems(state, itemIds, length);
                break;
            }
            case 17: {
                // State 17 raises the loading flags and resets the timer; renderFrame then waits
                // until 2048 has elapsed before switching to screen 2.
                LoadingScreen.showLoading = true;
                LoadingScreen.loadStage = 1;
                this.game.music.stop();
                GameMain.timer.reset();
                break;
            }
        }
        // The overlay strip covers the full width and one line, starting chromeHeight above the
        // bottom of the screen.
        GameMain.overlay.setArea(GameMain.screenHeight - this.menu.chromeHeight, GameMain.screenWidth, GameMain.getLineHeight());
        GameMain.overlay.color = -4605511;
        GameMain.overlay.show();
        // This uses currentState, not state, because a nested enterState in states 6, 7 or 9 may
        // have moved to another state.
        this.showHint(currentState);
    }

    /**
     * Shows the hint text for the focused item of the given state.
     * @param state Current state index
     */
    final void showHint(final int state) {
        // currentState is -1 after resetAll clears the state, and then there is no item to read.
        if (state == -1) {
            return;
        }
        boolean unchanged = false;
        int hint = -1;
        // The focused slot's id is read for every state, though only states 0, 5 and 6 use it to
        // choose the hint.
        final int itemId = this.menu.slots[this.menu.items[state].selected].itemId;
        // The hint is an index into GameMain.hints; states without a case keep -1, which only
        // clears the overlay.
        switch (state) {
            case 0: {
                switch (itemId) {
                    case 12: {
                        hint = 3;
                        break;
                    }
                    case 13: {
                        hint = 4;
                        break;
                    }
                    case 53: {
                        hint = 1;
                        break;
                    }
                    case 54: {
                        hint = 2;
                        break;
                    }
                    case 55: {
                        hint = 5;
                        break;
                    }
                    case 56: {
                        hint = 6;
                        break;
                    }
                }
                break;
            }
            case 7: {
                hint = 44;
                break;
            }
            case 2: {
                hint = 4;
                break;
            }
            case 5: {
                // When state 5 is entered again from itself with the same row focused, the overlay
                // is left as it is instead of being cleared and rewritten; hintRow holds the row
                // set by the previous call.
                if (this.previousState == 5 && this.hintRow == this.menu.items[5].selected) {
                    unchanged = true;
                }
                switch (itemId) {
                    case 14:
                    case 15: {
                        hint = 45;
                        this.hintRow = 0;
                        break;
                    }
                    case 16:
                    case 17: {
                        hint = 46;
                        this.hintRow = 1;
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (itemId) {
                    case 57: {
                        hint = 47;
                        break;
                    }
                    case 58: {
                        hint = 48;
                        break;
                    }
                }
                break;
            }
            case 9: {
                hint = 7;
                break;
            }
            case 12: {
                hint = 8;
                break;
            }
            case 16: {
                hint = 9;
                break;
            }
            case 3: {
                hint = 5;
                break;
            }
            case 4: {
                hint = 6;
                break;
            }
            case 8: {
                hint = 57;
                break;
            }
        }
        // The overlay is cleared first so a state without a hint shows an empty strip.
        if (!unchanged) {
            GameMain.overlay.clear();
            if (hint != -1) {
                GameMain.overlay.setArea(GameMain.screenHeight - this.menu.chromeHeight, GameMain.screenWidth, GameMain.getLineHeight());
                GameMain.overlay.color = -4605511;
                GameMain.overlay.show();
                GameMain.overlay.setText(GameMain.hints[hint], true);
            }
        }
    }

    /**
     * Updates the timer and draws the current state.
     */
    protected final void renderFrame() {
        // The timer is ticked once per frame and its time is passed to both the list and the
        // panels.
        GameMain.timer.tick();
        final long time = GameMain.timer.time;
        // The list is not painted while the loading screen is shown.
        if (!LoadingScreen.showLoading) {
            this.menu.paint(currentState, time);
        }
        if (currentState == 9 || currentState == 12) {
            this.panelLeft.update(time, 0);
            this.panelRight.update(time, 0);
            final int halfLine = TextMetrics.getHeight((byte)0) >> 1;
            final Rect rect = new Rect();
            final Rect rect2 = new Rect();
            final Rect rect3 = new Rect();
            final Rect rect4 = new Rect();
            final Rect rect5 = new Rect();
            // The badge and caption images each hold two cells side by side; a team's cell starts
            // at cell width times (id - 35).
            final int cellWidth = GameMain.badges.width / 2;
            final int cellHeight = GameMain.badges.height;
            final int captionWidth = this.captions.width / 2;
            final short captionHeight = this.captions.height;
            final short borderWidth = this.border.width;
            final short borderHeight = this.border.height;
            final Rect bounds = this.panelLeft.getBounds();
            final int panelWidth = bounds.width;
            final int panelHeight = bounds.height;
            final int barHeight = this.statLabels.height / 3;
            this.indexOffset = 15;
            // The row starts 3/8 of the panel height below the view top, the same offset used when
            // placing the left panel.
            final int top = this.menu.viewRect.y + (panelHeight >> 2) + (panelHeight >> 3);
            rect.x = 0;
            rect.y = top;
            rect.height = panelHeight;
            rect.width = GameMain.screenWidth;
            rect2.x = rect.x;
            rect2.height = panelHeight;
            rect2.width = GameMain.screenWidth;
            // This works out to rect.y - halfLine, since both rects have the panel's height.
            rect2.y = rect.y + (rect.height - (rect2.height + halfLine));
            rect3.x = rect2.x;
            rect3.y = rect2.y;
            rect3.height = panelHeight;
            rect3.width = panelWidth << 1;
            GameMain.surface.drawBox(rect2, -2686977, true);
            GameMain.surface.drawBox(rect3, -16667219, true);
            this.panelLeft.draw(0);
            this.panelRight.draw(0);
            // The left border sits one border width right of the filled area, which is twice the
            // panel width; the first badge starts one more border width to the right.
            final int leftBorderX = rect3.width + borderWidth;
            final int rowY = rect2.y;
            final int firstX = leftBorderX + borderWidth;
            Surface.drawImageRegion(this.border, leftBorderX, rowY, 0, 0, borderWidth, borderHeight, 0);
            final int rightBorderX = leftBorderX + cellWidth + borderWidth;
            Surface.drawImageRegion(this.border, rightBorderX, rowY, 0, 0, borderWidth, borderHeight, 2);
            final int iconY = rect2.y + (captionHeight >> 2);
            // The shift binds after the subtraction, so this centers the caption under its cell: a
            // cell of 40 and caption of 30 gives firstX + 5.
            final int captionX = firstX + (cellWidth - captionWidth >> 1);
            final int captionY = iconY + cellHeight + (captionHeight >> 2);
            rect4.x = rightBorderX + borderWidth;
            rect4.y = rect2.y;
            rect4.width = GameMain.screenWidth - rect4.x;
            rect4.height = borderHeight;
            GameMain.surface.drawBox(rect4, -2686977, true);
            // State 9 takes the focused index and its ids and keeps them; state 12 reuses the
            // index and ids cached by the last state 9 frame with a count of 2, so state 9 must
            // have been drawn first.
            if (currentState == 9) {
                this.cursorIndex = this.menu.items[MenuScreen2.currentState].selected;
                this.savedIndex = this.cursorIndex;
                this.visibleCount = this.teamIds.length;
                this.visibleSlots = this.teamIds;
            } else if (currentState == 12) {
                this.cursorIndex = this.savedIndex;
                this.visibleCount = 2;
            }
            final int spacing = borderWidth << 1;
            // The focused entry is drawn at firstX; entries after it follow to the right, and
            // entries before it wrap to after the last. With count 2 and cursor 1, entry 1 is
            // drawn first and entry 0 lands one cell plus spacing after it.
            for (int k = 0; k < this.visibleCount; ++k) {
                if (k > this.cursorIndex) {
                    Surface.drawImageRegion(GameMain.badges, rightBorderX - cellWidth + borderWidth + (k - this.cursorIndex) * cellWidth + (k - this.cursorIndex) * spacing, iconY, cellWidth * (this.visibleSlots[k] - 35), 0, cellWidth, cellHeight, 0);
                    Surface.drawImageRegion(this.captions, captionX + borderWidth + (k - this.cursorIndex) * cellWidth + (k - this.cursorIndex) * spacing, captionY, captionWidth * (this.visibleSlots[k] - 35), 0, captionWidth, captionHeight, 0);
                } else if (k < this.cursorIndex) {
                    Surface.drawImageRegion(GameMain.badges, rightBorderX - cellWidth + borderWidth + (this.visibleCount - this.cursorIndex + k) * cellWidth + (this.visibleCount - this.cursorIndex + k) * spacing, iconY, cellWidth * (this.visibleSlots[k] - 35), 0, cellWidth, cellHeight, 0);
                    Surface.drawImageRegion(this.captions, captionX + borderWidth + (this.visibleCount - this.cursorIndex + k) * cellWidth + (this.visibleCount - this.cursorIndex + k) * spacing, captionY, captionWidth * (this.visibleSlots[k] - 35), 0, captionWidth, captionHeight, 0);
                } else {
                    Surface.drawImageRegion(GameMain.badges, firstX + (k - this.cursorIndex) * cellWidth + (k - this.cursorIndex) * spacing, iconY, cellWidth * (this.visibleSlots[k] - 35), 0, cellWidth, cellHeight, 0);
                    Surface.drawImageRegion(this.captions, captionX + (k - this.cursorIndex) * captionWidth + (k - this.cursorIndex) * spacing, captionY, captionWidth * (this.visibleSlots[k] - 35), 0, captionWidth, captionHeight, 0);
                }
            }
            // A second fill starts two cells and spacings past the first badge slot and runs to
            // the right edge.
            rect4.x = rightBorderX - cellWidth + borderWidth + (spacing + cellWidth << 1);
            rect4.y = rect2.y;
            rect4.width = GameMain.screenWidth - rect4.x;
            rect4.height = borderHeight;
            GameMain.surface.drawBox(rect4, -2686977, true);
            // The bars start half a bar height below the border row, with their labels at the
            // screen's center.
            final int barsY = rect2.y + borderHeight + (barHeight >> 1);
            final int barsX = GameMain.screenWidth >> 1;
            rect5.width = this.statLabels.width + 1;
            rect5.height = barHeight - 2;
            rect5.x = barsX + this.statLabels.width + 4;
            // Each bar width is the statBars value times 3, clamped to the outline width and then
            // reduced by 2 to fit inside it; a value of 8 gives 24, and an outline 20 wide clamps
            // that to 20 and fills 18.
            int firstBar = this.statBars[GameMain.userTeam][0];
            int secondBar = this.statBars[GameMain.userTeam][1];
            int thirdBar = this.statBars[GameMain.userTeam][2];
            firstBar *= 3;
            secondBar *= 3;
            thirdBar *= 3;
            rect.x = rect5.x + 1;
            rect.height = rect5.height - 1;
            if (firstBar > rect5.width) {
                firstBar = rect5.width;
            }
            rect.width = firstBar - 2;
            for (int row = 0; row < 3; ++row) {
                // Rows are spaced 1.25 bar heights apart; with a bar height of 12 they sit at +0,
                // +15 and +30.
                final int barY = barsY + (row * (barHeight >> 2) + barHeight * row);
                // The label image stacks three labels vertically, so row r is read from y =
                // barHeight * r.
                Surface.drawImageRegion(this.statLabels, barsX, barY, 0, barHeight * row, this.statLabels.width, barHeight, 0);
                rect5.y = barY + 1;
                rect.y = rect5.y + 1;
                // The outline is drawn unfilled, then the fill one pixel inside it in a color per
                // row.
                GameMain.surface.drawBox(rect5, -16777216, false);
                if (row == 0) {
                    GameMain.surface.drawBox(rect, -2251263, true);
                } else if (row == 1) {
                    if (secondBar > rect5.width) {
                        secondBar = rect5.width;
                    }
                    rect.width = secondBar - 2;
                    GameMain.surface.drawBox(rect, -16711729, true);
                } else if (row == 2) {
                    if (thirdBar > rect5.width) {
                        thirdBar = rect5.width;
                    }
                    rect.width = thirdBar - 2;
                    GameMain.surface.drawBox(rect, -16747009, true);
                }
            }
        } else if (currentState == 8) {
            this.drawGroups();
        } else if (currentState == 17) {
            // The loading flag is kept set each frame until the switch happens.
            LoadingScreen.showLoading = true;
            if (GameMain.timer.elapsed >= 2048) {
                this.game.switchScreen(2);
            }
        }
    }

    /**
     * Draws the two option rows of state 8, marking the selected one with " *".
     */
    private void drawGroups() {
        // The view is cleared to the panel color; the header rect only supplies the x of the icon
        // column.
        final Rect rect = this.menu.getViewRect();
        final Rect rect2 = new Rect();
        rect2.copyFrom(this.menu.headerRect);
        final int lineHeight = TextMetrics.getHeight(ItemList.textFont);
        final int quarterWidth = GameMain.screenWidth >> 2;
        final int textX = rect.x + quarterWidth;
        // lineY centers a block of five lines with 3-pixel gaps; a line height of 12 gives 72
        // pixels, so lineY is the view's middle minus 36, and it places only the top rule.
        final int lineY = (rect.height >> 1) + (-((lineHeight + 3) * 5 - 3) >> 1) + rect.y;
        final int iconWidth = GameMain.badges.width / 2;
        final short iconHeight = GameMain.badges.height;
        // The icon is right-aligned in a 29-pixel column that starts at the header's x.
        final int iconX = rect2.x + 29 - iconWidth;
        GameMain.surface.drawBox(rect, this.menu.panelColor, true);
        final Rect headerRow = new Rect();
        Surface.drawHLine(GameMain.screenWidth, lineY - 1 - 1, this.menu.focusColor);
        final Rect itemRow = new Rect();
        // Two groups are drawn, with headers at y 183 and 215 using labels 45 and 46.
        for (int i = 0; i < 2; ++i) {
            int headerY;
            if (i == 0) {
                headerY = 183;
            } else {
                headerY = 215;
            }
            GameMain.setFontAndColor(GameMain.textRenderer, ItemList.textFont, this.menu.highlightColor);
            headerRow.set(0, headerY, GameMain.screenWidth, lineHeight);
            GameMain.surface.drawBox(headerRow, this.menu.focusColor, true);
            GameMain.textRenderer.drawText(GameMain.graphics, textX, headerY, GameMain.labels[i + 45].getBytes(), 8);
            Surface.drawHLine(GameMain.screenWidth, headerY + lineHeight + 1, this.menu.focusColor);
            // The inner loop runs once per group, for item equal to the group index.
            int item = i;
            final int end = i + 1;
            GameMain.setFontAndColor(GameMain.textRenderer, ItemList.textFont, this.menu.textColor);
            for (; item < end; ++item) {
                int rowY;
                // The user's team row is drawn at y 231 with " *" added, the other team's row at
                // 199; with userTeam 0, group 0's row lands at 231 and group 1's at 199.
                if (item == GameMain.userTeam) {
                    rowY = 231;
                    itemRow.set(rect2.x, 231, 29, lineHeight);
                    GameMain.surface.drawBox(itemRow, -2895671, true);
                    Surface.drawImageRegion(GameMain.badges, iconX, 230, item * iconWidth, 0, iconWidth, iconHeight, 0);
                    GameMain.textRenderer.drawText(GameMain.graphics, textX, 231, (GameMain.labels[item + 35] + " *").getBytes(), 8);
                } else {
                    rowY = 199;
                    itemRow.set(rect2.x, 199, 29, lineHeight);
                    GameMain.surface.drawBox(itemRow, -2895671, true);
                    Surface.drawImageRegion(GameMain.badges, iconX, 198, item * iconWidth, 0, iconWidth, iconHeight, 0);
                    GameMain.textRenderer.drawText(GameMain.graphics, textX, 199, GameMain.labels[item + 35].getBytes(), 8);
                }
                Surface.drawHLine(GameMain.screenWidth, rowY + lineHeight + 1, this.menu.focusColor);
            }
        }
    }

    /**
     * Resets the menu state.
     *
     * @param keep true to keep the item list and only suspend the left panel
     */
    public final void resetAll(final boolean keep) {
        // The three image buffers are disposed whether or not the rest is kept.
        this.captions.dispose();
        this.border.dispose();
        this.statLabels.dispose();
        // Keeping only suspends the left panel; otherwise currentState becomes -1, which showHint
        // ignores, and the list and both panels are released.
        if (keep) {
            this.panelLeft.suspend();
        } else {
            this.previousState = -1;
            currentState = -1;
            this.menu.resetAll();
            this.menu.release();
            this.panelLeft.release();
            this.panelRight.release();
        }
        // Music is stopped in both cases.
        this.game.music.stop();
    }
}
