/*
 * Holds the game's shared state in static fields and drives whichever of three screen objects is
 * current: 0 the startup sequence, 1 the menus, 2 the match. init creates the shared renderers,
 * fonts, overlay and string table; then updateScreen draws and advances the current screen and
 * handleKey routes each key to it, both doing nothing while busy is set. switchScreen hides and
 * releases the old screen, creates the new one on demand and calls showScreen, which loads its
 * images and, for a match, restores saved progress. Static helpers cover random numbers, rectangle
 * tests, text paint setup through the shared paintState, soft-key drawing and string-table
 * parsing.
 */
package unnamed;

import Default.CricketMidlet;

import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameMain {
    /**
     * Starts null; drawSoftKeys and the startup-sequence frames draw through it, so it must be
     * assigned before they run.
     */
    public static Graphics graphics = null;
    /**
     * Music player started and stopped by the startup and menu key handlers, reached there through
     * LoadingScreen.engine or screen.game.
     */
    public InputHandler music;
    /**
     * Created when the startup sequence hands over to the menus; configure(0, …) receives the
     * user's team and configure(1, …) the opponent.
     */
    public static ChannelTable teams;
    public static TextMetrics textRenderer;
    /**
     * Scratch paint shared by every paint helper below: each passes it to getPaint, edits some
     * fields and passes it to restore, so the helpers must not be interleaved on it.
     */
    public static PaintState paintState;
    public static TextView textView;
    public static MenuPainter menuPainter;
    public static Surface surface;
    public static FrameTimer timer;
    private static Random random;
    /**
     * True for the whole of switchScreen; updateScreen and handleKey return at once while it is
     * set.
     */
    public static boolean busy;
    /**
     * Set when a non-match screen is hidden or shown with the pausing or resuming flag, so its
     * content is neither released nor reloaded; showScreen clears it again on every path.
     */
    public static boolean paused;
    /**
     * Index of the active screen: -1 after init until the first switchScreen, then 0, 1 or 2 as
     * used by the switches below.
     */
    public static int currentScreen;
    private SequenceController splashScreen;
    private MenuScreen2 menus;
    public MenuScreen match;

    /**
     * Replaced by 240 and 296 in the constructor before init sizes the surface and clip rectangle
     * from them.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 204;

    /**
     * Fourteen counters, all zero after init.
     */
    public static int[] itemCounts;
    /**
     * Team index 0 or 1, the only values getPalette accepts; set from the selected menu slot's
     * itemId minus 35, or from a saved level.
     */
    public static int userTeam;
    /**
     * Opponent team index, set the same ways as userTeam or, in a series, from
     * saveData.nextOpponent.
     */
    public static int opponent;
    /**
     * Overs chosen at menu state 16: 2, 5, 10 or 20, defaulting to 2.
     */
    public static int overs;
    public static int firstRuns;
    public static int firstWickets;
    /**
     * Passed to the shared sound object when a saved match is restored.
     */
    public static int volume;
    /**
     * Copied into the match ball's x and y when a saved match is restored.
     */
    public static int ballX;
    public static int ballY;
    /**
     * Set to 14 wherever sound is turned on and 15 wherever it is turned off; init starts it at
     * 15.
     */
    public static int soundOption;
    /**
     * Either 16 or 17; menu state 5 flips it and saves settings through levelManager.
     */
    public static int vibrationOption;
    public static Rect clipRect;
    public static LevelManager levelManager;
    public static SaveData saveData;
    public static FrameBuffer background;
    public static FrameBuffer badges;
    /**
     * 52 menu and prompt strings loaded from resource 6144 in init; drawSoftKeys and the startup
     * screen index it directly.
     */
    public static String[] labels;
    /**
     * 60 slots filled from resource 6146 when the startup sequence finishes.
     */
    public static String[] hints;
    /**
     * Menu selection restored into item 0 each time the menu screen is freshly shown; reset to 0
     * when the startup sequence is confirmed.
     */
    public static int lastSelected;
    public String appVersion;
    /**
     * Set when the player chooses to continue a saved game (menu item 58).
     */
    public boolean dirty = false;

    /**
     * -1 until chosen at menu state 0: item 53 gives 0 and item 54 gives 1; 1 drives the series
     * data in saveData, and the value also picks the saved level slot.
     */
    public int matchType;
    /**
     * True while a saved match is to be restored; cleared when canResume rejects it or once
     * showScreen has restored it.
     */
    public boolean continueSaved;
    /**
     * Set when the next series fixture includes neither side as the user's team.
     */
    public static boolean flagged;
    /**
     * Set once the fixed key sequence is entered on menu state 3 and never cleared in this class;
     * each new match then starts with playerState.notOut set to 1.
     */
    private static boolean codeEntered;

    /**
     * Only fixes the screen size and clears the screen references; init must run before any other
     * instance method, since they rely on the timer, surface and renderers it creates.
     */
    public GameMain() {
        super();
        screenWidth = 240;
        screenHeight = 296;

        splashScreen = null;
        menus = null;
        match = null;
        screenWidth = 240;
        screenHeight = 296;
    }
    
    /**
     * Order matters here: clipRect must exist before the text renderer and view that take it,
     * paintState and menuPainter before setupTextPaint and setupTextView (which silently do
     * nothing without them), and font slot 0 before getLineHeight sizes the overlay.
     */
    public final void init() {
        GameMain.currentScreen = -1;
        GameMain.busy = false;
        GameMain.surface = new Surface(screenWidth, screenHeight);
        GameMain.timer = new FrameTimer();
        GameMain.itemCounts = new int[14];
        (GameMain.clipRect = new Rect()).set(0, 0, screenWidth, screenHeight);
        // overlay is declared further down the class; it is assigned here before setArea and
        // before getOverlayHeight can be used.
        GameMain.overlay = new Overlay();
        this.music = new InputHandler();
        GameMain.textRenderer = new TextMetrics(GameMain.clipRect);
        GameMain.paintState = new PaintState();
        GameMain.textView = new TextView(GameMain.clipRect);
        GameMain.menuPainter = new MenuPainter();
        GameMain.random = new Random();
        (GameMain.badges = new FrameBuffer()).allocate(9216);
        new FontTable();
        Font2 font;
        (font = new Font2()).load();

        FontTable.setFont(0, font);

        (font = new Font2()).load();
        FontTable.setFont(1, font);
        ResourceLoader.reset();

        // Applies default paint to the shared renderer and then to the view, which also takes the
        // arrow and scroll style.
        setupTextPaint(GameMain.textRenderer);
        setupTextView(GameMain.textView);
        GameMain.lastSelected = 0;
        // Starting values for the menus: no match type, opponent 1, overs 2, sound option 15 and
        // vibration option 16.
        this.matchType = -1;
        GameMain.opponent = 0;
        GameMain.opponent = 1;
        GameMain.firstWickets = 0;
        GameMain.firstWickets = 1;
        GameMain.overs = 2;
        GameMain.volume = 0;
        GameMain.soundOption = 15;
        GameMain.vibrationOption = 16;
        this.continueSaved = false;
        GameMain.flagged = false;
        GameMain.paused = false;
        // labels must be loaded before anything calls drawSoftKeys or the startup screen draws
        // labels 21 and 23.
        GameMain.labels = new String[52];
        loadStrings(6144, GameMain.labels);
        GameMain.hints = new String[60];
        // Passes screenHeight minus one line height, the screen width and the line height: with
        // font 0 twelve high, that is 282, 240 and 14.
        GameMain.overlay.setArea(GameMain.screenHeight - getLineHeight(), GameMain.screenWidth, getLineHeight());
        GameMain.overlay.color = -4605511;
        GameMain.overlay.show();
        // The match screen is built eagerly and, unlike the others, leaveScreen never drops it, so
        // switchScreen(2) reuses this object.
        this.match = new MenuScreen();
        ResourceLoader.reset();
    }
    public static Overlay overlay;
    /**
     * Inclusive overlap test: rectangles that only share an edge count as intersecting. For rect
     * at x 0 width 10 and rect2 at x 10 width 5, 10 + 5 >= 0 and 0 + 10 >= 10 both hold, so with
     * overlapping y ranges the result is true.
     */
    public static boolean intersects(final Rect rect, final Rect rect2) {
        if (
                (rect2.x + rect2.width >= rect.x) &&
                (rect2.y + rect2.height >= rect.y) &&
                (rect.x + rect.width >= rect2.x) &&
                (rect.y + rect.height >= rect2.y)
        ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns a value in min..max inclusive. For 3 and 5 the span is 5 - 3 + 1 = 3, so the
     * remainder 0, 1 or 2 plus 3 gives 3, 4 or 5.
     */
    public static int randomRange(int min, int max) {
        if (max == min) {
            return min;
        }
        // Reversed bounds are swapped, so randomRange(5, 3) behaves like randomRange(3, 5).
        if (max < min) {
            final int swap = min;
            min = max;
            max = swap;
        }
        return Math.abs(GameMain.random.nextInt()) % (max - min + 1) + min;
    }
    
    /**
     * Result lies in 0..n-1 for positive n; n must not be zero or the remainder throws
     * ArithmeticException.
     */
    public static int randomInt(final int n) {
        return Math.abs(GameMain.random.nextInt()) % n;
    }
    
    /**
     * Computes the box needed for a control-coded byte string: full screen width, and height equal
     * to the measured height of fontIndex plus the summed heights of the text's lines. Null or
     * empty data returns a new Rect with no field set here. Example: if both heights are 10,
     * lineGap 2 and data is 'ab', 10, 'cd', the first line adds 12 and the last 10, so height is
     * 10 + 22 = 32.
     */
    public static Rect measureLabel(final byte[] data, final byte fontIndex, final int lineGap) {
        final Rect rect = new Rect();
        if (data != null && data.length != 0) {
            final int measureHeight = TextMetrics.getHeight(fontIndex);
            Font2 font = FontTable.fonts[fontIndex];
            final int length = data.length;
            int textHeight;
            // A missing font gives a text height of zero, leaving only the font's measured height.
            if (font != null && length > 0) {
                int indent = 0;
                int linesHeight = 0;
                short lineHeight = font.height();
                for (int i = 0; i < length; ++i) {
                    // Only codes 1, 2, 7, 10, 11 and 12 affect the walk; every other byte is
                    // passed over without changing the height.
                    switch (data[i] & 0xFF) {
                        case 1:
                        case 2: {
                            // Together with the loop's own increment, codes 1 and 2 consume
                            // themselves plus five operand bytes.
                            i += 5;
                            break;
                        }
                        case 7: {
                            // Code 7 consumes itself plus two operand bytes.
                            i += 2;
                            break;
                        }
                        case 10: {
                            // A line break closes the current line, adding its tallest font height
                            // plus the gap, then starts the next line at the current font's
                            // height.
                            linesHeight += lineGap + lineHeight;
                            lineHeight = font.height();
                            break;
                        }
                        case 11: {
                            lineHeight = font.height();
                            // Code 11 reads one operand and adds it straight to the total height,
                            // then, with the loop increment, moves past three bytes in all.
                            indent += data[i + 1] & 0xFF;
                            i += 2;
                            break;
                        }
                        case 12: {
                            // Code 12 switches the font used from here on; the current line keeps
                            // the taller of the old and new heights, so mixing 10 and 14 high
                            // fonts on one line counts 14.
                            font = FontTable.fonts[data[i + 1] & 0xFF];
                            lineHeight = ((lineHeight > font.height()) ? lineHeight : font.height());
                            i += 2;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // The last line is never closed by code 10, so its height is added here.
                textHeight = indent + linesHeight + lineHeight;
            } else {
                textHeight = 0;
            }
            rect.x = 0;
            // x and y are always 0 and width is the screen width; only the height depends on the
            // data.
            rect.width = GameMain.screenWidth;
            rect.height = measureHeight + textHeight;
            rect.y = 0;
        }
        return rect;
    }
    
    /**
     * Nulls every slot so the strings can be collected even if other references to the array
     * remain, and returns null in every case; callers assign the result back, as leaveScreen does
     * with screen.labels.
     */
    public static String[] clearStrings(String[] array) {
        if (array != null) {
            for (int i = array.length - 1; i >= 0; --i) {
                array[i] = null;
            }
            array = null;
        }
        return array;
    }
    
    /**
     * Zeroes the array in place; null or empty arrays are left alone.
     */
    public static void wipeBytes(final byte[] array) {
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; ++i) {
                array[i] = 0;
            }
        }
    }
    
    /**
     * Swaps two entries in place; nothing happens for a null array or equal indices.
     */
    public static void swapInts(final int[] array, final int n, final int n2) {
        if (array != null && n <= array.length && n2 <= array.length && n != n2 && n + n2 > 0) {
            final int n3 = array[n];
            array[n] = array[n2];
            array[n2] = n3;
        }
    }
    
    /**
     * Copies all of array2 into array starting at offset n, only when it fits: with a destination
     * of 10 and a source of 4, n 6 fills slots 6 to 9, while n 7 copies nothing, so no partial
     * copy is ever made.
     */
    public static void copyBytes(final byte[] array, final byte[] array2, final int n) {
        if (array != null && array2 != null && array.length >= array2.length && n + array2.length <= array.length) {
            for (int i = 0; i < array2.length; ++i) {
                array[n + i] = array2[i];
            }
        }
    }
    
    /**
     * Resets a renderer's paint to defaults: tab size 1, leading 2, spacing 0, font 0, a fixed
     * color and the full-screen clip area. Every paint helper here follows the same round trip
     * through the shared paintState, so fields it does not set keep whatever getPaint put there.
     */
    public static void setupTextPaint(final TextMetrics textMetrics) {
        // Returns silently before init has created paintState.
        if (textMetrics == null || GameMain.paintState == null) {
            return;
        }
        textMetrics.getPaint(GameMain.paintState);
        GameMain.paintState.tabSize = 1;
        GameMain.paintState.leading = 2;
        GameMain.paintState.spacing = 0;
        GameMain.paintState.color = -16777216;
        GameMain.paintState.fontIndex = 0;
        GameMain.paintState.area.copyFrom(GameMain.clipRect);
        textMetrics.restore(GameMain.paintState);
    }
    
    /**
     * Styles a text view: its renderer gets the default paint, the view is reset, its current
     * style is copied into the shared menuPainter, the arrow and scroll fields are overwritten,
     * and setStyle applies the result. The scroll step reads the shared renderer's height, so
     * textRenderer must already exist.
     */
    public static void setupTextView(final TextView textView) {
        if (textView == null || GameMain.menuPainter == null) {
            return;
        }
        setupTextPaint(textView.renderer);
        textView.reset();
        textView.copyStyle(GameMain.menuPainter);
        GameMain.menuPainter.upArrow = -77;
        GameMain.menuPainter.downArrow = -76;
        GameMain.menuPainter.leftArrow = -79;
        GameMain.menuPainter.rightArrow = -78;
        GameMain.menuPainter.hScrollBar = false;
        GameMain.menuPainter.vScrollBar = false;
        GameMain.menuPainter.arrowColor = -65536;
        GameMain.menuPainter.arrowStyle = 0;
        GameMain.menuPainter.arrowVMargin = 4;
        // One line of the shared renderer plus 1, e.g. 13 for a renderer height of 12.
        GameMain.menuPainter.vScrollStep = GameMain.textRenderer.height() + 1;
        GameMain.menuPainter.arrowHMargin = 8;
        textView.setStyle(GameMain.menuPainter);
    }
    
    /**
     * Changes only the paint area of the renderer to rect; font and color stay as they were.
     */
    public static void setClip(final TextMetrics textMetrics, final Rect rect) {
        if (textMetrics == null) {
            return;
        }
        textMetrics.getPaint(GameMain.paintState);
        GameMain.paintState.area.copyFrom(rect);
        textMetrics.restore(GameMain.paintState);
    }

    /**
     * Selects font 0 and leaves every other paint field unchanged.
     */
    public static void resetFont(final TextMetrics textMetrics) {
        if (textMetrics == null) {
            return;
        }
        textMetrics.getPaint(GameMain.paintState);
        GameMain.paintState.fontIndex = 0;
        textMetrics.restore(GameMain.paintState);
    }
    
    /**
     * Sets font index and color together in one round trip through paintState.
     */
    public static void setFontAndColor(final TextMetrics textMetrics, final int font, final int color) {
        if (textMetrics == null) {
            return;
        }
        textMetrics.getPaint(GameMain.paintState);
        GameMain.paintState.fontIndex = font;
        GameMain.paintState.color = color;
        textMetrics.restore(GameMain.paintState);
    }

    /**
     * Font 0, leading 2 and a fixed color; unlike setupTextPaint, it keeps the existing area, tab
     * size and spacing.
     */
    public static void setDefaultPaint(final TextMetrics textMetrics) {
        if (textMetrics == null) {
            return;
        }
        textMetrics.getPaint(GameMain.paintState);
        GameMain.paintState.fontIndex = 0;
        GameMain.paintState.color = -1;
        GameMain.paintState.leading = 2;
        textMetrics.restore(GameMain.paintState);
    }
    
    /**
     * Changes only the color.
     */
    public static void setColor(final TextMetrics textMetrics, final int color) {
        if (textMetrics == null) {
            return;
        }
        textMetrics.getPaint(GameMain.paintState);
        GameMain.paintState.color = color;
        textMetrics.restore(GameMain.paintState);
    }
    
    /**
     * Height the overlay panel currently takes up, or 0 while it is hidden; overlay must already
     * exist.
     */
    public static int getOverlayHeight() {
        int height;
        if (GameMain.overlay.shown) {
            height = GameMain.overlay.panel.height;
        } else {
            height = 0;
        }
        return height;
    }
    
    /**
     * One line of font 0 plus 2, e.g. 14 for a 12-high font; sizes the overlay band and, minus
     * one, the soft-key boxes.
     */
    public static int getLineHeight() {
        return TextMetrics.getHeight((byte) 0) + 2;
    }
    
    /**
     * Draws up to two labelled boxes on the bottom edge; left and right are indices into labels,
     * and -1 or a null label skips that side. The clip and font are reset first so measureText
     * uses font 0 over the full screen.
     */
    public static void drawSoftKeys(final int left, final int right) {
        setClip(GameMain.textRenderer, GameMain.clipRect);
        setFontAndColor(GameMain.textRenderer, 0, -1);
        final Rect rect = new Rect();
        final Rect rect2 = new Rect();
        // Box height is one less than a line, placed flush with the bottom: a line of 14 gives
        // 13-high boxes from y 283 on a 296 screen.
        final int height = getLineHeight() - 1;
        final int y = GameMain.screenHeight - height;
        if (left != -1 && GameMain.labels[left] != null) {
            // Left box is the text width plus 4, and its text is drawn at x 2, leaving 2 either
            // side.
            final int width = GameMain.textRenderer.measureText(GameMain.labels[left].getBytes(), 0, GameMain.labels[left].length()) + 4;
            rect.height = height;
            rect.set(0, y, width, height);
            GameMain.surface.drawBox(rect, -1, true);
            // The outline is drawn one higher than the filled box and after it, so the fill does
            // not cover it.
            rect.y--;
            GameMain.surface.drawBox(rect, -2697522, false);
            GameMain.textRenderer.drawText(GameMain.graphics, 2, y, GameMain.labels[left].getBytes(), 8);
        }
        if (right != -1 && GameMain.labels[right] != null) {
            // Right box is right-aligned: text 30 wide on a 240 screen gives x 206 and width 34,
            // reaching exactly the right edge.
            final int x = GameMain.screenWidth - GameMain.textRenderer.measureText(GameMain.labels[right].getBytes(), 0, GameMain.labels[right].length()) - 4;
            final int width2 = GameMain.textRenderer.measureText(GameMain.labels[right].getBytes(), 0, GameMain.labels[right].length()) + 4;
            rect.height = height;
            rect2.set(x, y, width2, height);
            GameMain.surface.drawBox(rect2, -1, true);
            rect2.y--;
            // The right outline is also one narrower than its fill.
            rect2.width--;
            GameMain.surface.drawBox(rect2, -2697522, false);
            GameMain.textRenderer.drawText(GameMain.graphics, -2, y, GameMain.labels[right].getBytes(), 16);
        }
    }

    /**
     * Parses the resource as text, one string per line: each byte is cast to one char, '~' becomes
     * a newline, and parsing stops when a line starts with '#'. The array must have a slot for
     * every line. Example: 'Play~Now' CR LF 'Quit' CR LF '#' yields 'Play', newline, 'Now' as the
     * first string and 'Quit' as the second.
     */
    public static void loadStrings(final int id, final String[] strings) {
        int line = 0;
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(ResourceLoader.loadData(id));
        char c = (char)inputStream.read();
        while (c != '#') {
            // Each line starts from an empty string, so a line end straight away gives an empty
            // entry.
            strings[line] = "";
            while (c != '\n' && c != '\r') {
                if (c == '~') {
                    strings[line] += '\n';
                }
                else {
                    strings[line] += c;
                }
                c = (char)inputStream.read();
            }
            // Swallows one extra CR or LF so a CR LF pair ends a single line; a blank line between
            // entries still produces an empty string.
            if ((c = (char)inputStream.read()) == '\n' || c == '\r') {
                c = (char)inputStream.read();
            }
            ++line;
        }
    }

    /**
     * Creates the buffer on demand and loads resource id only while it has no pixels, so repeated
     * calls reuse what is already loaded; callers keep the returned reference.
     */
    public static FrameBuffer ensureBuffer(FrameBuffer frameBuffer, final int id) {
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
        if (frameBuffer.pixels == null) {
            frameBuffer.allocate(id);
        }
        return frameBuffer;
    }

    /**
     * Same lazy pattern with the fixed resource 25602 and the given palette data.
     */
    public static FrameBuffer ensureTiledBuffer(FrameBuffer frameBuffer, final int[] array, final byte[][] array2) {
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
        if (frameBuffer.pixels == null) {
            frameBuffer.allocate(25602, array, array2);
        }
        return frameBuffer;
    }

    /**
     * Same lazy pattern for a panel: init and setContent run only while it has no pixels, with no
     * palette passed.
     */
    public static PanelView ensurePanel(PanelView panel, final int animId, final int imageId) {
        if (panel == null) {
            panel = new PanelView();
        }
        if (panel.pixels == null) {
            panel.init();
            panel.setContent(animId, imageId, null, null);
        }
        return panel;
    }
    
    /**
     * Returns one of two fresh 21-entry tables for team 0 or 1 and null for -1 or any team from 2
     * up; entries 1 to 11 differ between the two tables and the rest match.
     */
    public static int[] getPalette(final int team) {
        if (team != -1 && team < 2) {
            final int[] array = { 16777215, 16757504, 16776960, 922948, 1974894, 4080831, 5857790, 8159994, 2104893, 5786990, 8092320, 7559272, 4210785, 8684698, 10922672, 7550212, 11097631, 15898953, 5787185, 2236702, 5721162 };
            final int[] array2 = { 16777215, 13517568, 13758459, 5707, 141423, 1263517, 3043031, 6398969, 529210, 2770053, 3897522, 7503183, 4210785, 8684698, 10922672, 7550212, 11097631, 15898953, 5787185, 2236702, 5721162 };
            final int[][] palettes = new int[2][];
            palettes[0] = array;
            palettes[1] = array2;
            return palettes[team];
        }
        return null;
    }
    
    /**
     * Returns a pair {data, order} for ids 0 to 7 and {null, null} for any other id, building new
     * arrays on every call; the lengths of both arrays vary between cases. Callers in this class
     * only ask for id 6 and pass the pair to setContent together with a palette from getPalette.
     */
    public static byte[][] getPaletteData(final int id) {
        final byte[][] array = { null, null };
        switch (id) {
            case 0: {
                final byte[] data = new byte[61];
                data[0] = -1;
                data[1] = 0;
                data[2] = -1;
                data[3] = -87;
                data[4] = 86;
                data[5] = 31;
                data[6] = -3;
                data[7] = -51;
                data[8] = 111;
                data[9] = -88;
                data[10] = -88;
                data[11] = 59;
                data[12] = 115;
                data[13] = 53;
                data[14] = 4;
                data[15] = -26;
                data[16] = -92;
                data[17] = 14;
                data[18] = 34;
                data[19] = 65;
                data[20] = 40;
                data[21] = 87;
                data[22] = 76;
                data[23] = 74;
                data[24] = -90;
                data[25] = -86;
                data[26] = -80;
                data[27] = 19;
                data[28] = 46;
                data[29] = 32;
                data[30] = 70;
                data[31] = -90;
                data[32] = 106;
                data[33] = -14;
                data[34] = -103;
                data[35] = 73;
                data[36] = 114;
                data[37] = -106;
                data[38] = 124;
                data[39] = -112;
                data[40] = 91;
                data[41] = 0;
                data[42] = -7;
                data[43] = -65;
                data[44] = 52;
                data[45] = -72;
                data[46] = 111;
                data[47] = 0;
                data[48] = -124;
                data[49] = -124;
                data[50] = -102;
                data[51] = 64;
                data[52] = 64;
                data[53] = 97;
                data[54] = 37;
                data[55] = 75;
                data[56] = 61;
                data[57] = -79;
                data[58] = 57;
                data[59] = -118;
                data[60] = 29;
                final byte[] order = new byte[19];
                order[0] = -1;
                order[1] = 16;
                order[2] = 7;
                order[3] = 11;
                order[4] = 15;
                order[5] = 5;
                order[6] = 1;
                order[7] = 20;
                order[8] = 14;
                order[9] = 8;
                order[10] = 10;
                order[11] = 17;
                order[12] = 2;
                order[13] = 3;
                order[14] = 6;
                order[15] = 4;
                order[16] = 13;
                order[17] = 12;
                order[18] = 9;
                // data goes in slot 0 and order in slot 1, the layout every case uses.
                array[0] = data;
                array[1] = order;
                return array;
            }
            case 1: {
                final byte[] data = new byte[55];
                data[0] = -1;
                data[1] = 0;
                data[2] = -1;
                data[3] = -87;
                data[4] = 86;
                data[5] = 31;
                data[6] = -3;
                data[7] = -51;
                data[8] = 111;
                data[9] = 115;
                data[10] = 53;
                data[11] = 4;
                data[12] = -26;
                data[13] = -92;
                data[14] = 14;
                data[15] = 34;
                data[16] = 65;
                data[17] = 40;
                data[18] = 87;
                data[19] = 76;
                data[20] = 74;
                data[21] = -90;
                data[22] = -86;
                data[23] = -80;
                data[24] = 88;
                data[25] = 78;
                data[26] = 49;
                data[27] = -14;
                data[28] = -103;
                data[29] = 73;
                data[30] = 114;
                data[31] = -106;
                data[32] = 124;
                data[33] = -112;
                data[34] = 91;
                data[35] = 0;
                data[36] = -7;
                data[37] = -65;
                data[38] = 52;
                data[39] = 34;
                data[40] = 33;
                data[41] = 30;
                data[42] = -72;
                data[43] = 111;
                data[44] = 0;
                data[45] = -124;
                data[46] = -124;
                data[47] = -102;
                data[48] = 64;
                data[49] = 64;
                data[50] = 97;
                data[51] = 89;
                data[52] = -45;
                data[53] = -92;
                data[54] = -34;
                final byte[] order = new byte[17];
                order[0] = -1;
                order[1] = 16;
                order[2] = 7;
                order[3] = 15;
                order[4] = 5;
                order[5] = 1;
                order[6] = 20;
                order[7] = 14;
                order[8] = 18;
                order[9] = 17;
                order[10] = 2;
                order[11] = 3;
                order[12] = 6;
                order[13] = 19;
                order[14] = 4;
                order[15] = 13;
                order[16] = 12;
                array[0] = data;
                array[1] = order;
                return array;
            }
            case 2: {
                final byte[] data = new byte[61];
                data[0] = -1;
                data[1] = 0;
                data[2] = -1;
                data[3] = -87;
                data[4] = 86;
                data[5] = 31;
                data[6] = -3;
                data[7] = -51;
                data[8] = 111;
                data[9] = -88;
                data[10] = -88;
                data[11] = 59;
                data[12] = 115;
                data[13] = 53;
                data[14] = 4;
                data[15] = -26;
                data[16] = -92;
                data[17] = 14;
                data[18] = 34;
                data[19] = 65;
                data[20] = 40;
                data[21] = 87;
                data[22] = 76;
                data[23] = 74;
                data[24] = -90;
                data[25] = -86;
                data[26] = -80;
                data[27] = 19;
                data[28] = 46;
                data[29] = 32;
                data[30] = 70;
                data[31] = -90;
                data[32] = 106;
                data[33] = -14;
                data[34] = -103;
                data[35] = 73;
                data[36] = 114;
                data[37] = -106;
                data[38] = 124;
                data[39] = -112;
                data[40] = 91;
                data[41] = 0;
                data[42] = -7;
                data[43] = -65;
                data[44] = 52;
                data[45] = -72;
                data[46] = 111;
                data[47] = 0;
                data[48] = -124;
                data[49] = -124;
                data[50] = -102;
                data[51] = 64;
                data[52] = 64;
                data[53] = 97;
                data[54] = 37;
                data[55] = 75;
                data[56] = 61;
                data[57] = -79;
                data[58] = 57;
                data[59] = -118;
                data[60] = 29;
                final byte[] order = new byte[19];
                order[0] = -1;
                order[1] = 16;
                order[2] = 7;
                order[3] = 11;
                order[4] = 15;
                order[5] = 5;
                order[6] = 1;
                order[7] = 20;
                order[8] = 14;
                order[9] = 8;
                order[10] = 10;
                order[11] = 17;
                order[12] = 2;
                order[13] = 3;
                order[14] = 6;
                order[15] = 4;
                order[16] = 13;
                order[17] = 12;
                order[18] = 9;
                array[0] = data;
                array[1] = order;
                return array;
            }
            case 3: {
                final byte[] data = new byte[61];
                data[0] = -1;
                data[1] = 0;
                data[2] = -1;
                data[3] = -87;
                data[4] = 86;
                data[5] = 31;
                data[6] = -3;
                data[7] = -51;
                data[8] = 111;
                data[9] = -88;
                data[10] = -88;
                data[11] = 59;
                data[12] = 115;
                data[13] = 53;
                data[14] = 4;
                data[15] = -26;
                data[16] = -92;
                data[17] = 14;
                data[18] = 34;
                data[19] = 65;
                data[20] = 40;
                data[21] = 87;
                data[22] = 76;
                data[23] = 74;
                data[24] = -90;
                data[25] = -86;
                data[26] = -80;
                data[27] = 19;
                data[28] = 46;
                data[29] = 32;
                data[30] = 70;
                data[31] = -90;
                data[32] = 106;
                data[33] = -14;
                data[34] = -103;
                data[35] = 73;
                data[36] = 114;
                data[37] = -106;
                data[38] = 124;
                data[39] = -112;
                data[40] = 91;
                data[41] = 0;
                data[42] = -7;
                data[43] = -65;
                data[44] = 52;
                data[45] = -72;
                data[46] = 111;
                data[47] = 0;
                data[48] = -124;
                data[49] = -124;
                data[50] = -102;
                data[51] = 64;
                data[52] = 64;
                data[53] = 97;
                data[54] = 37;
                data[55] = 75;
                data[56] = 61;
                data[57] = -79;
                data[58] = 57;
                data[59] = -118;
                data[60] = 29;
                final byte[] order = new byte[19];
                order[0] = -1;
                order[1] = 16;
                order[2] = 7;
                order[3] = 11;
                order[4] = 15;
                order[5] = 5;
                order[6] = 1;
                order[7] = 20;
                order[8] = 14;
                order[9] = 8;
                order[10] = 10;
                order[11] = 17;
                order[12] = 2;
                order[13] = 3;
                order[14] = 6;
                order[15] = 4;
                order[16] = 13;
                order[17] = 12;
                order[18] = 9;
                array[0] = data;
                array[1] = order;
                return array;
            }
            case 4: {
                final byte[] data = new byte[34];
                data[0] = -1;
                data[1] = 0;
                data[2] = -1;
                data[3] = -87;
                data[4] = 86;
                data[5] = 31;
                data[6] = -3;
                data[7] = -51;
                data[8] = 111;
                data[9] = 115;
                data[10] = 53;
                data[11] = 4;
                data[12] = -26;
                data[13] = -92;
                data[14] = 14;
                data[15] = 87;
                data[16] = 76;
                data[17] = 74;
                data[18] = -7;
                data[19] = -65;
                data[20] = 52;
                data[21] = 34;
                data[22] = 33;
                data[23] = 30;
                data[24] = -90;
                data[25] = -86;
                data[26] = -80;
                data[27] = -72;
                data[28] = 111;
                data[29] = 0;
                data[30] = -90;
                data[31] = -6;
                data[32] = 41;
                data[33] = -13;
                final byte[] order = new byte[10];
                order[0] = -1;
                order[1] = 16;
                order[2] = 7;
                order[3] = 15;
                order[4] = 5;
                order[5] = 20;
                order[6] = 6;
                order[7] = 19;
                order[8] = 14;
                order[9] = 4;
                array[0] = data;
                array[1] = order;
                return array;
            }
            case 5: {
                final byte[] data = new byte[37];
                data[0] = -1;
                data[1] = 0;
                data[2] = -1;
                data[3] = 70;
                data[4] = -90;
                data[5] = 106;
                data[6] = -87;
                data[7] = 86;
                data[8] = 31;
                data[9] = -3;
                data[10] = -51;
                data[11] = 111;
                data[12] = -14;
                data[13] = -103;
                data[14] = 73;
                data[15] = 115;
                data[16] = 53;
                data[17] = 4;
                data[18] = -26;
                data[19] = -92;
                data[20] = 14;
                data[21] = 87;
                data[22] = 76;
                data[23] = 74;
                data[24] = -7;
                data[25] = -65;
                data[26] = 52;
                data[27] = -72;
                data[28] = 111;
                data[29] = 0;
                data[30] = 19;
                data[31] = 46;
                data[32] = 32;
                data[33] = -2;
                data[34] = -3;
                data[35] = 27;
                data[36] = 66;
                final byte[] order = new byte[11];
                order[0] = -1;
                order[1] = 10;
                order[2] = 16;
                order[3] = 7;
                order[4] = 17;
                order[5] = 15;
                order[6] = 5;
                order[7] = 20;
                order[8] = 6;
                order[9] = 4;
                order[10] = 8;
                array[0] = data;
                array[1] = order;
                return array;
            }
            case 6: {
                final byte[] data = new byte[61];
                data[0] = -1;
                data[1] = 0;
                data[2] = -1;
                data[3] = -87;
                data[4] = 86;
                data[5] = 31;
                data[6] = -3;
                data[7] = -51;
                data[8] = 111;
                data[9] = -88;
                data[10] = -88;
                data[11] = 59;
                data[12] = 115;
                data[13] = 53;
                data[14] = 4;
                data[15] = -26;
                data[16] = -92;
                data[17] = 14;
                data[18] = 34;
                data[19] = 65;
                data[20] = 40;
                data[21] = 87;
                data[22] = 76;
                data[23] = 74;
                data[24] = -90;
                data[25] = -86;
                data[26] = -80;
                data[27] = 19;
                data[28] = 46;
                data[29] = 32;
                data[30] = 70;
                data[31] = -90;
                data[32] = 106;
                data[33] = -14;
                data[34] = -103;
                data[35] = 73;
                data[36] = 114;
                data[37] = -106;
                data[38] = 124;
                data[39] = -112;
                data[40] = 91;
                data[41] = 0;
                data[42] = -7;
                data[43] = -65;
                data[44] = 52;
                data[45] = -72;
                data[46] = 111;
                data[47] = 0;
                data[48] = -124;
                data[49] = -124;
                data[50] = -102;
                data[51] = 64;
                data[52] = 64;
                data[53] = 97;
                data[54] = 37;
                data[55] = 75;
                data[56] = 61;
                data[57] = -79;
                data[58] = 57;
                data[59] = -118;
                data[60] = 29;
                final byte[] order = new byte[19];
                order[0] = -1;
                order[1] = 16;
                order[2] = 7;
                order[3] = 11;
                order[4] = 15;
                order[5] = 5;
                order[6] = 1;
                order[7] = 20;
                order[8] = 14;
                order[9] = 8;
                order[10] = 10;
                order[11] = 17;
                order[12] = 2;
                order[13] = 3;
                order[14] = 6;
                order[15] = 4;
                order[16] = 13;
                order[17] = 12;
                order[18] = 9;
                array[0] = data;
                array[1] = order;
                return array;
            }
            case 7: {
                final byte[] data = new byte[34];
                data[0] = -1;
                data[1] = 0;
                data[2] = -1;
                data[3] = -87;
                data[4] = 86;
                data[5] = 31;
                data[6] = -3;
                data[7] = -51;
                data[8] = 111;
                data[9] = -14;
                data[10] = -103;
                data[11] = 73;
                data[12] = 115;
                data[13] = 53;
                data[14] = 4;
                data[15] = -26;
                data[16] = -92;
                data[17] = 14;
                data[18] = 87;
                data[19] = 76;
                data[20] = 74;
                data[21] = -7;
                data[22] = -65;
                data[23] = 52;
                data[24] = 34;
                data[25] = 33;
                data[26] = 30;
                data[27] = -72;
                data[28] = 111;
                data[29] = 0;
                data[30] = 83;
                data[31] = 57;
                data[32] = -28;
                data[33] = 29;
                final byte[] order = new byte[10];
                order[0] = -1;
                order[1] = 16;
                order[2] = 7;
                order[3] = 17;
                order[4] = 15;
                order[5] = 5;
                order[6] = 20;
                order[7] = 6;
                order[8] = 19;
                order[9] = 4;
                array[0] = data;
                array[1] = order;
                return array;
            }
            // Unknown ids return the pair with both slots null.
            default: {
                return array;
            }
        }
    }
    
    /**
     * Moves to screen 0, 1 or 2; asking for the current screen changes nothing. The old screen is
     * hidden and left before the gc request so its images can be reclaimed before the new screen
     * loads its own, and currentScreen is set before showScreen because showScreen switches on it.
     * busy covers the whole sequence so updateScreen and handleKey skip the screen while it is
     * half built.
     */
    public final void switchScreen(final int screen) {
        GameMain.busy = true;
        if (GameMain.currentScreen != screen) {
            this.hideScreen(false);
            this.leaveScreen();
            // Requests a collection between releasing the old screen and loading the new one.
            System.gc();
            switch (screen) {
                case 0: {
                    // Screen objects are created only when missing, so the match object made in
                    // init is reused.
                    if (this.splashScreen == null) {
                        this.splashScreen = new SequenceController();
                        break;
                    }
                    break;
                }
                case 1: {
                    if (this.menus == null) {
                        this.menus = new MenuScreen2();
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.match == null) {
                        this.match = new MenuScreen();
                        break;
                    }
                    break;
                }
            }
            GameMain.currentScreen = screen;
            this.showScreen(false);
        }
        // Cleared on both paths, including when the screen was already current.
        GameMain.busy = false;
    }
    
    /**
     * Discards the current screen's object: the startup sequence and menus are released and set to
     * null, so the next switch builds them fresh, while the match is only hidden and kept. paused
     * is cleared first so the following showScreen loads content.
     */
    public final void leaveScreen() {
        GameMain.paused = false;
        switch (GameMain.currentScreen) {
            case 0: {
                if (this.splashScreen != null) {
                    this.splashScreen.releaseImage();
                    this.splashScreen = null;
                    break;
                }
                break;
            }
            case 1: {
                if (this.menus != null) {
                    final MenuScreen2 screen = this.menus;
                    // Drops the menu strings, resets the menu and lets go of the shared background
                    // and both panels before the menu object itself.
                    screen.labels = clearStrings(screen.labels);
                    screen.resetAll(false);
                    if (GameMain.background != null) {
                        GameMain.background = null;
                    }
                    screen.menu = null;
                    screen.panelLeft = null;
                    screen.panelRight = null;
                    this.menus = null;
                    break;
                }
                break;
            }
            case 2: {
                if (this.match != null) {
                    this.match.hide(false);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Screens 1 and 2 hand off to their own objects, while the startup sequence is drawn and timed
     * here.
     */
    public final void updateScreen() {
        if (GameMain.busy) {
            return;
        }
        switch (GameMain.currentScreen) {
            case 0: {
                if (this.splashScreen == null) {
                    break;
                }
                final SequenceController splashScreen = this.splashScreen;
                int x = 0;
                int y = 0;
                // Advances the phase clock by the timer delta on each call; the phases compare it
                // against 3000, 500 and 1000 in the same units.
                GameMain.timer.tick();
                splashScreen.timestamp += GameMain.timer.delta;
                if (splashScreen.image != null) {
                    // Centres the image: the subtraction binds before the shift, so a 200-wide
                    // image on a 240 screen gives x = 40 >> 1 = 20.
                    x = GameMain.screenWidth - splashScreen.image.width >> 1;
                    y = GameMain.screenHeight - splashScreen.image.height >> 1;
                }
                // Phases 0 and 1 show the image until the clock reaches 3000, then mark pending
                // and advance; phase 2 shows a prompt with soft keys 3 and 4 and waits for
                // handleKey; phase 3 blinks label 23 and waits for loading to finish.
                switch (splashScreen.phase) {
                    case 0:
                        GameMain.surface.fillBackground(0);
                        if (splashScreen.image != null) {
                            Surface.drawImageRegion(splashScreen.image, x, y, 0, 0, splashScreen.image.width, splashScreen.image.height, 0);
                        }
                        if (splashScreen.timestamp >= 3000L) {
                            splashScreen.pending = true;
                            splashScreen.advance();
                        }
                        splashScreen.running = false;
                        break;
                    case 1:
                        GameMain.surface.fillBackground(0);
                        if (splashScreen.image != null) {
                            Surface.drawImageRegion(splashScreen.image, x, y, 0, 0, splashScreen.image.width, splashScreen.image.height, 0);
                        }
                        if (splashScreen.timestamp >= 3000L) {
                            splashScreen.pending = true;
                            splashScreen.advance();
                        }
                        splashScreen.running = false;
                        break;
                    case 2:
                        GameMain.surface.fillBackground(14090239);
                        GameMain.textRenderer.drawText(GameMain.graphics, 0, 0, GameMain.labels[21].getBytes(), 34);
                        drawSoftKeys(3, 4);
                        break;
                    case 3:
                        if (splashScreen.image != null) {
                            GameMain.surface.fillBackground(14090239);
                            Surface.drawImageRegion(splashScreen.image, x, y, 0, 0, splashScreen.image.width, splashScreen.image.height, 0);
                        }
                        // Label 23 shows while the clock is at most 500 and hides after; at 1000
                        // the clock restarts, so it is visible for the first half of each
                        // 1000-unit cycle until confirmed.
                        if (splashScreen.timestamp <= 500L && !splashScreen.pending) {
                            setColor(GameMain.textRenderer, -256);
                            GameMain.graphics.setFont(LoadingScreen.getInstance().loadingFont);
                            GameMain.graphics.setColor(255, 255, 255);
                            GameMain.graphics.drawString(GameMain.labels[23], LoadingScreen.getInstance().loadingFont.getHeight() >> 2, GameMain.screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
                            GameMain.graphics.setColor(0, 0, 0);
                        }
                        else if (splashScreen.timestamp >= 1000L) {
                            splashScreen.timestamp = 0L;
                            splashScreen.running = false;
                        }
                        // Hands over to the menus only after confirmation (pending), with the
                        // loading screen shown at stage 4 and at least 2048 elapsed on the timer.
                        if (splashScreen.pending && LoadingScreen.showLoading && LoadingScreen.loadStage == 4 && GameMain.timer.elapsed >= 2048) {
                            LoadingScreen.engine.music.stop();
                            splashScreen.releaseImage();
                            LoadingScreen.getInstance().repaint();
                            // teams and saveData are created here, before the switch, because menu
                            // key handling configures teams and restarts series in saveData.
                            GameMain.teams = new ChannelTable();
                            GameMain.saveData = new SaveData();
                            // Hints and the match screen's texts are filled now; the match texts
                            // later build the match menu in showScreen.
                            loadStrings(6146, GameMain.hints);
                            loadStrings(6145, LoadingScreen.engine.match.texts);
                            // The local reference stays valid after switchScreen sets splashScreen
                            // to null, so the flags below still reach the old sequence object.
                            LoadingScreen.engine.switchScreen(1);
                            LoadingScreen.showLoading = false;
                            splashScreen.pending = false;
                            splashScreen.running = false;
                            break;
                        }
                        break;
                }
                break;
            }
            case 1: {
                if (this.menus == null) {
                    break;
                }
                this.menus.renderFrame();
                break;
            }
            case 2: {
                if (this.match == null) {
                    break;
                }
                this.match.update();
                break;
            }
        }
    }
    
    /**
     * Routes a key code to the current screen; nothing happens while busy. On the startup screen
     * keys only trigger a repaint while a step is pending or running.
     */
    public final void handleKey(final int key) {
        if (GameMain.busy) {
            return;
        }
        switch (GameMain.currentScreen) {
            case 0: {
                if (this.splashScreen == null) {
                    break;
                }
                final SequenceController splash = this.splashScreen;
                if (splash.pending || splash.running) {
                    LoadingScreen.getInstance().repaint();
                    break;
                }
                switch (splash.phase) {
                    case 0:
                    case 1: {
                        break;
                    }
                    // Phase 2 answers the sound prompt: key 27 turns sound on and starts track 0,
                    // key 29 leaves it off; either marks pending and advances.
                    case 2: {
                        switch (key) {
                            case 27: {
                                GameMain.soundOption = 14;
                                InputHandler.soundOn = true;
                                LoadingScreen.engine.music.play((byte)0);
                                splash.pending = true;
                                splash.advance();
                                break;
                            }
                            case 29: {
                                GameMain.soundOption = 15;
                                InputHandler.soundOn = false;
                                splash.pending = true;
                                splash.advance();
                                break;
                            }
                        }
                        break;
                    }
                    // Keys 8 and 21 confirm phase 3; the switch to the menus still waits in
                    // updateScreen until loading has finished.
                    case 3: {
                        switch (key) {
                            case 8:
                            case 21: {
                                LoadingScreen.engine.music.stop();
                                GameMain.lastSelected = 0;
                                splash.pending = true;
                                splash.advance();
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                if (this.menus == null) {
                    break;
                }
                final MenuScreen2 screen = this.menus;
                // Menu keys are ignored while the loading screen shows.
                if (LoadingScreen.showLoading) {
                    break;
                }
                if (MenuScreen2.currentState == 3) {
                    // the last four keys pressed on this state are compared with a fixed sequence
                    final int[] sequence = { 17, 20, 24, 17 };
                    for (int i = 0; i < sequence.length - 1; ++i) {
                        screen.lastKeys[i] = screen.lastKeys[i + 1];
                    }
                    screen.lastKeys[sequence.length - 1] = key;
                    boolean matched = true;
                    for (int j = 0; j < sequence.length; ++j) {
                        if (sequence[j] != screen.lastKeys[j]) {
                            matched = false;
                        }
                    }
                    if (matched) {
                        GameMain.codeEntered = true;
                    }
                }
                switch (key) {
                    case 1:
                    case 18: {
                        // Up (keys 1 and 18) moves the selection and shows the hint for the new
                        // row, except in states 9, 12 and 16 or when no rows are visible.
                        boolean noHint = false;
                        screen.menu.selectPrev(MenuScreen2.currentState);
                        switch (MenuScreen2.currentState) {
                            case 9:
                            case 12:
                            case 16: {
                                noHint = true;
                                break;
                            }
                        }
                        if (!noHint && screen.menu.visibleRows > 0) {
                            screen.showHint(MenuScreen2.currentState);
                            break;
                        }
                        break;
                    }
                    case 2:
                    case 20: {
                        // Left (keys 2 and 20) steps across columns; in the team pickers, states 9
                        // and 12, the chosen slot's itemId minus 35 becomes the team index, e.g.
                        // itemId 36 gives team 1, and that side's panel is redrawn with the team's
                        // palette.
                        screen.menu.selectPrevColumn(MenuScreen2.currentState);
                        switch (MenuScreen2.currentState) {
                            case 9: {
                                GameMain.userTeam = screen.menu.slots[screen.menu.items[MenuScreen2.currentState].selected].itemId - 35;
                                screen.panelLeft.setContent(7170, getPalette(GameMain.userTeam), getPaletteData(6));
                                break;
                            }
                            case 12: {
                                GameMain.opponent = screen.menu.slots[screen.menu.items[MenuScreen2.currentState].selected].itemId - 35;
                                screen.panelRight.setContent(7170, getPalette(GameMain.opponent), getPaletteData(6));
                                break;
                            }
                        }
                        break;
                    }
                    case 5:
                    case 22: {
                        // Right (keys 5 and 22) mirrors left, stepping the other way.
                        screen.menu.selectNextColumn(MenuScreen2.currentState);
                        switch (MenuScreen2.currentState) {
                            case 9: {
                                GameMain.userTeam = screen.menu.slots[screen.menu.items[MenuScreen2.currentState].selected].itemId - 35;
                                screen.panelLeft.setContent(7170, getPalette(GameMain.userTeam), getPaletteData(6));
                                break;
                            }
                            case 12: {
                                GameMain.opponent = screen.menu.slots[screen.menu.items[MenuScreen2.currentState].selected].itemId - 35;
                                screen.panelRight.setContent(7170, getPalette(GameMain.opponent), getPaletteData(6));
                                break;
                            }
                        }
                        break;
                    }
                    case 6:
                    case 24: {
                        boolean noHint = false;
                        // Down (keys 6 and 24) mirrors up, with the same hint rule.
                        screen.menu.selectNext(MenuScreen2.currentState);
                        switch (MenuScreen2.currentState) {
                            case 9:
                            case 12:
                            case 16: {
                                noHint = true;
                                break;
                            }
                        }
                        if (!noHint && screen.menu.visibleRows > 0) {
                            screen.showHint(MenuScreen2.currentState);
                            break;
                        }
                        break;
                    }
                    case 8:
                    case 21:
                    case 27: {
                        // Confirm (keys 8, 21 and 27) first applies the selected item for the
                        // current state, then moves to the menu's next state unless the app is
                        // exiting.
                        boolean exiting = false;
                        switch (MenuScreen2.currentState) {
                            case 0: {
                                // Item 53 chooses match type 0 and item 54 type 1; anything else
                                // sets it to -1.
                                switch (screen.menu.slots[screen.menu.items[MenuScreen2.currentState].selected].itemId) {
                                    case 53: {
                                        screen.game.matchType = 0;
                                        break;
                                    }
                                    case 54: {
                                        screen.game.matchType = 1;
                                        break;
                                    }
                                    default: {
                                        screen.game.matchType = -1;
                                        break;
                                    }
                                }
                                break;
                            }
                            case 4: {
                                // Only key 27 exits from state 4; keys 8 and 21 just follow the
                                // next-state link.
                                if (key == 27) {
                                    exiting = true;
                                    CricketMidlet.getInstance().destroyApp(false);
                                    break;
                                }
                                break;
                            }
                            case 5: {
                                switch (screen.menu.slots[screen.menu.items[MenuScreen2.currentState].selected].itemId) {
                                    // Item 14 turns sound off and item 15 on, with soundOption
                                    // taking the other of the two ids; turning on also sets
                                    // jinglePending and plays track 2.
                                    case 14: {
                                        GameMain.soundOption = 15;
                                        InputHandler.soundOn = false;
                                        screen.game.music.stop();
                                        screen.jinglePending = false;
                                        break;
                                    }
                                    case 15: {
                                        GameMain.soundOption = 14;
                                        InputHandler.soundOn = true;
                                        screen.jinglePending = true;
                                        screen.game.music.play((byte)2);
                                        break;
                                    }
                                    case 16: {
                                        // Items 16 and 17 likewise store the other id in
                                        // vibrationOption, then save settings.
                                        GameMain.vibrationOption = 17;
                                        GameMain.levelManager.saveSettings();
                                        break;
                                    }
                                    case 17: {
                                        GameMain.vibrationOption = 16;
                                        GameMain.levelManager.saveSettings();
                                        break;
                                    }
                                }
                                break;
                            }
                            case 6: {
                                switch (screen.menu.slots[screen.menu.items[MenuScreen2.currentState].selected].itemId) {
                                    // Item 57 starts fresh and item 58 continues; for match type 1
                                    // both restart the series with newSeries(0) first. Continuing
                                    // is kept only when levelManager.canResume accepts the slot,
                                    // while dirty stays set either way.
                                    case 57: {
                                        screen.game.continueSaved = false;
                                        switch (screen.game.matchType) {
                                            case 1: {
                                                GameMain.saveData.newSeries(0);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 58: {
                                        screen.game.continueSaved = true;
                                        switch (screen.game.matchType) {
                                            case 1: {
                                                GameMain.saveData.newSeries(0);
                                                break;
                                            }
                                        }
                                        screen.game.dirty = true;
                                        if (GameMain.levelManager.canResume(screen.game.matchType)) {
                                            break;
                                        }
                                        screen.game.continueSaved = false;
                                        break;
                                    }
                                }
                                break;
                            }
                            case 9: {
                                // For match type 0 the opponent is whichever of teams 0 and 1 the
                                // user did not pick, and it is configured into slot 1 at once.
                                if (screen.game.matchType == 0) {
                                    if (GameMain.userTeam == 0) {
                                        GameMain.opponent = 1;
                                    }
                                    else {
                                        GameMain.opponent = 0;
                                    }
                                    GameMain.teams.configure(1, GameMain.opponent);
                                    break;
                                }
                                break;
                            }
                            case 16: {
                                // Items 60 to 63 give 2, 5, 10 or 20 overs and any other item
                                // falls back to 2; then the user's team is configured into slot 0
                                // and, for match type 0, the opponent into slot 1.
                                GameMain.overs = -1;
                                switch (screen.menu.slots[screen.menu.items[MenuScreen2.currentState].selected].itemId) {
                                    case 60: {
                                        GameMain.overs = 2;
                                        break;
                                    }
                                    case 61: {
                                        GameMain.overs = 5;
                                        break;
                                    }
                                    case 62: {
                                        GameMain.overs = 10;
                                        break;
                                    }
                                    case 63: {
                                        GameMain.overs = 20;
                                        break;
                                    }
                                    default: {
                                        GameMain.overs = 2;
                                        break;
                                    }
                                }
                                GameMain.teams.configure(0, GameMain.userTeam);
                                if (screen.game.matchType == 0) {
                                    GameMain.teams.configure(1, GameMain.opponent);
                                    break;
                                }
                                break;
                            }
                        }
                        // enterState's second argument is true only when the next state differs
                        // from the current one.
                        if (!exiting && screen.menu.hasNextState(MenuScreen2.currentState)) {
                            final int nextState = screen.menu.getNextState(MenuScreen2.currentState);
                            screen.enterState(nextState, nextState != MenuScreen2.currentState);
                            break;
                        }
                        break;
                    }
                    case 29: {
                        // Back (key 29) stops the music on state 4 when sound is on, drops a
                        // pending jingle on state 5, then returns to the menu's back state if it
                        // has one.
                        switch (MenuScreen2.currentState) {
                            case 4: {
                                if (InputHandler.soundOn) {
                                    screen.game.music.stop();
                                    break;
                                }
                                break;
                            }
                            case 5: {
                                screen.jinglePending = false;
                                break;
                            }
                        }
                        if (screen.menu.hasBackState(MenuScreen2.currentState)) {
                            screen.enterState(screen.menu.getBackState(MenuScreen2.currentState), false);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                if (this.match == null) {
                    break;
                }
                this.match.handleKey(key);
                break;
            }
        }
    }
    
    /**
     * With pausing true, screens 0 and 1 set paused, which skips the release below so they keep
     * their content; the match is instead told to hide with pausing true. The timer reset and
     * repaint happen in every case.
     */
    public final void hideScreen(final boolean pausing) {
        if (pausing && GameMain.currentScreen != 2) {
            GameMain.paused = true;
        }
        if (!GameMain.paused) {
            switch (GameMain.currentScreen) {
                case 0: {
                    if (this.splashScreen != null) {
                        this.splashScreen.releaseImage();
                        break;
                    }
                    break;
                }
                case 1: {
                    if (this.menus != null) {
                        this.menus.resetAll(pausing);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.match != null) {
                        this.match.hide(pausing);
                        break;
                    }
                    break;
                }
            }
        }
        GameMain.timer.reset();
        LoadingScreen.getInstance().repaint();
    }
    
    /**
     * Loads the current screen's content. With resuming true, screens 0 and 1 set paused and skip
     * the load, so only the timer reset, repaint and clearing of paused at the end happen, while
     * the match only rechecks its state. Every path clears paused before returning.
     */
    public final void showScreen(final boolean resuming) {
        if (resuming && GameMain.currentScreen != 2) {
            GameMain.paused = true;
        }
        if (!GameMain.paused) {
            switch (GameMain.currentScreen) {
                case 0: {
                    if (this.splashScreen != null) {
                        // The startup sequence re-applies its current phase and returns without
                        // the loader reset below.
                        this.splashScreen.applyPhase();
                    }
                    GameMain.timer.reset();
                    LoadingScreen.getInstance().repaint();
                    GameMain.paused = false;
                    return;
                }
                case 1: {
                    if (this.menus != null) {
                        final MenuScreen2 screen = this.menus;
                        // A fresh show rebuilds the menu from list 18, enters state 0 and restores
                        // lastSelected, then loads both team panels from resources 7168 and 7170
                        // with palette data 6.
                        if (!resuming) {
                            screen.menu.initItems(18, screen.labels);
                            screen.enterState(0, false);
                            screen.menu.items[0].selected = GameMain.lastSelected;
                            screen.panelLeft.setContent(7168, 7170, getPalette(GameMain.userTeam), getPaletteData(6));
                            screen.panelRight.setContent(7168, 7170, getPalette(GameMain.opponent), getPaletteData(6));
                        }
                        else {
                            screen.panelLeft.setContent(7170, getPalette(GameMain.userTeam), getPaletteData(6));
                            screen.panelRight.setContent(7170, getPalette(GameMain.opponent), getPaletteData(6));
                        }
                        (GameMain.background = new FrameBuffer()).allocate(1024);
                        screen.captions.allocate(8192);
                        screen.border.allocate(8193);
                        screen.statLabels.allocate(8194);
                        // break leads to the shared tail that refreshes the loading screen, clears
                        // showLoading and resets ResourceLoader before the final repaint.
                        break;
                    }
                    GameMain.timer.reset();
                    LoadingScreen.getInstance().repaint();
                    GameMain.paused = false;
                    return;
                }
                case 2: {
                    if (this.match != null) {
                        final MenuScreen screen = this.match;
                        if (resuming) {
                            // A resumed match loads nothing; if screenState is -1 with no loading
                            // screen or message and subState is neither 0 nor 9, setState(0, true)
                            // is applied.
                            if (screen.screenState == -1 && !LoadingScreen.showLoading && screen.message == null) {
                                switch (screen.subState) {
                                    case 0:
                                    case 9: {
                                        break;
                                    }
                                    default: {
                                        screen.setState(0, true);
                                        break;
                                    }
                                }
                            }
                        }
                        else {
                            if (!GameMain.paused) {
                                // Restoring a saved game marks a pending reset and clears both
                                // sub-states before any image is loaded.
                                if (!resuming && screen.game.continueSaved) {
                                    screen.resetPending = true;
                                    screen.subState = -1;
                                    screen.nextSubState = -1;
                                }
                                // Images are loaded only for what the current states need: layout
                                // for states 15 and 16, a scorecard image for 17, a break image
                                // for sub-state 9, result or series images for 14 and 19, while
                                // pitch and stands are always loaded.
                                switch (screen.screenState) {
                                    case 15:
                                    case 16: {
                                        screen.layoutState();
                                        break;
                                    }
                                    case 17: {
                                        screen.scorecardImage.allocate(43008);
                                        break;
                                    }
                                }
                                switch (screen.subState) {
                                    case 9: {
                                        screen.breakImage.allocate(32768);
                                        break;
                                    }
                                }
                                screen.pitchImage.allocate(39936);
                                MenuScreen.shared.stands.allocate(41984);
                                if (screen.screenState == 14) {
                                    // ensureBuffer keeps an already loaded image instead of
                                    // reading it again.
                                    screen.resultImage = ensureBuffer(screen.resultImage, 31744);
                                }
                                else if (screen.screenState == 19) {
                                    screen.seriesImage = ensureBuffer(screen.seriesImage, 38912);
                                }
                                if (resuming) {
                                    final int[] frameIds = { 26625, 26626, 26627 };
                                    final IntBuffer frameSet = new IntBuffer(frameIds);
                                    screen.batsmanFrames.loadShots(frameSet);
                                    MenuScreen.shared.ballImage.allocate(26628);
                                    if (!screen.resetPending && screen.subState == 7) {
                                        screen.fielders.setContent(21505, null, null);
                                    }
                                }
                                else {
                                    // On a fresh show the batsman's three shot frames and stance
                                    // and the ball are loaded; fielders are loaded only in
                                    // sub-state 7 with no pending reset.
                                    final int[] frameIds = { 26625, 26626, 26627 };
                                    final IntBuffer frameSet = new IntBuffer(frameIds);
                                    screen.batsmanFrames.loadShots(frameSet);
                                    screen.batsmanFrames.loadStance(26624);
                                    MenuScreen.shared.ballImage.allocate(26628);
                                    if (!screen.resetPending && screen.subState == 7) {
                                        screen.fielders = ensurePanel(screen.fielders, 21504, 21505);
                                    }
                                }
                                if (!resuming) {
                                    // Builds the match menu from list 22 with the texts filled in
                                    // when the startup sequence ended.
                                    MenuScreen.menu.initItems(22, screen.texts);
                                    if (!screen.game.continueSaved) {
                                        screen.resetBall();
                                    }
                                    // notOut is set to 1 for each match started after the menu key
                                    // sequence has been entered.
                                    if (GameMain.codeEntered) {
                                        MenuScreen.shared.playerState.notOut = 1;
                                    }
                                    if (screen.game.continueSaved) {
                                        // Saved progress comes from the level slot whose index is
                                        // the match type: teams, first-innings runs and wickets,
                                        // batting team, runs, wickets and balls are copied back
                                        // before the scorecard is rebuilt.
                                        final LevelManager manager = GameMain.levelManager;
                                        final int slot = screen.game.matchType;
                                        final PlayerState playerState = MenuScreen.shared.playerState;
                                        GameMain.userTeam = manager.store.levels[slot].userTeam;
                                        GameMain.opponent = manager.store.levels[slot].opponent;
                                        GameMain.firstRuns = manager.store.levels[slot].firstRuns;
                                        GameMain.firstWickets = manager.store.levels[slot].firstWickets;
                                        playerState.battingTeam = manager.store.levels[slot].battingTeam;
                                        playerState.runs = manager.store.levels[slot].runs;
                                        playerState.wickets = manager.store.levels[slot].wickets;
                                        playerState.balls = manager.store.levels[slot].balls;
                                        MenuScreen.shared.setActive(false);
                                        screen.newScorecard();
                                        screen.resetBall();
                                        // The saved level is applied to the new scorecard and
                                        // player state; for a series the stored series data is
                                        // also copied field by field into the global saveData.
                                        switch (screen.game.matchType) {
                                            case 0: {
                                                GameMain.levelManager.store.levels[0].apply(screen.ball.scorecard, MenuScreen.shared.playerState);
                                                break;
                                            }
                                            case 1: {
                                                final LevelManager loader = GameMain.levelManager;
                                                final SaveData target = GameMain.saveData;
                                                loader.store.levels[1].apply(screen.ball.scorecard, MenuScreen.shared.playerState);
                                                final SaveData source = loader.store.data;
                                                target.setLength(source.length);
                                                target.length = source.length;
                                                target.fixtureCount = source.fixtureCount;
                                                target.played = source.played;
                                                // Each loop counts down but indexes count - 1 - k,
                                                // so copying runs forwards: with 3 fixtures, k = 2,
                                                // 1, 0 copies entries 0, 1, 2.
                                                for (int k = source.fixtureCount - 1; k >= 0; --k) {
                                                    target.fixtures[source.fixtureCount - 1 - k].copyFrom(source.fixtures[source.fixtureCount - 1 - k]);
                                                }
                                                for (int l = source.played - 1; l >= 0; --l) {
                                                    target.results[source.played - 1 - l].copyFrom(source.results[source.played - 1 - l]);
                                                }
                                                for (int c = source.wins.length - 1; c >= 0; --c) {
                                                    target.wins[source.wins.length - 1 - c] = source.wins[source.wins.length - 1 - c];
                                                }
                                                for (int o = source.order.length - 1; o >= 0; --o) {
                                                    target.order[source.order.length - 1 - o] = source.order[source.order.length - 1 - o];
                                                }
                                                target.nextFixture = source.nextFixture;
                                                target.winsNeeded = source.winsNeeded;
                                                target.version = source.version;
                                                break;
                                            }
                                        }
                                        // Teams, ball position and volume are re-applied once the
                                        // saved values are in place.
                                        GameMain.teams.configure(0, GameMain.userTeam);
                                        GameMain.teams.configure(1, GameMain.opponent);
                                        screen.ball.x = GameMain.ballX;
                                        screen.ball.y = GameMain.ballY;
                                        MenuScreen.shared.sound.setVolume(GameMain.volume);
                                        // With flag 2048 set, openingSubState becomes 4 when the
                                        // user's team is batting and 0 otherwise, elapsed is
                                        // zeroed and jump(9) is called; without it jump(1) is
                                        // called.
                                        if (MenuScreen.shared.playerState.has(2048)) {
                                            if (MenuScreen.shared.playerState.battingTeam == GameMain.userTeam) {
                                                screen.openingSubState = 4;
                                            }
                                            else {
                                                screen.openingSubState = 0;
                                            }
                                            screen.elapsed = 0;
                                            screen.jump(9);
                                        }
                                        else {
                                            screen.jump(1);
                                        }
                                        // Cleared so a later show starts a new match rather than
                                        // restoring again.
                                        screen.game.continueSaved = false;
                                        break;
                                    }
                                    // A new series match takes its opponent from saveData and
                                    // looks up the next fixture through the order table; if
                                    // neither side of that fixture is the user's team, flagged is
                                    // set.
                                    if (screen.game.matchType == 1) {
                                        GameMain.opponent = GameMain.saveData.nextOpponent();
                                        final SaveData series = GameMain.saveData;
                                        final Item item = new Item();
                                        if (series.nextFixture < series.fixtureCount) {
                                            item.copyFrom(series.fixtures[series.order[series.nextFixture]]);
                                        }
                                        if (item.first != GameMain.userTeam && item.second != GameMain.userTeam) {
                                            GameMain.flagged = true;
                                        }
                                        GameMain.teams.configure(1, GameMain.opponent);
                                    }
                                    // A new match opens in screen state 15.
                                    screen.setState(15, true);
                                    break;
                                }
                                switch (screen.screenState) {
                                    case 15:
                                    case 16: {
                                        break;
                                    }
                                    default: {
                                        MenuScreen.shared.setActive(resuming);
                                        if (screen.resetPending) {
                                            screen.newScorecard();
                                        }
                                        break;
                                    }
                                }
                                if (screen.screenState == -1 && !LoadingScreen.showLoading && screen.message == null) {
                                    switch (screen.subState) {
                                        case 0:
                                        case 9: {
                                            break;
                                        }
                                        default: {
                                            screen.setState(0, true);
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            if (screen.screenState == -1 && !LoadingScreen.showLoading && screen.message == null) {
                                switch (screen.subState) {
                                    case 0:
                                    case 9: {
                                        break;
                                    }
                                    default: {
                                        screen.setState(0, true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // A resumed or absent match screen skips the loader tail and only resets the
                    // timer and repaints.
                    GameMain.timer.reset();
                    LoadingScreen.getInstance().repaint();
                    GameMain.paused = false;
                    return;
                }
                default: {
                    GameMain.timer.reset();
                    LoadingScreen.getInstance().repaint();
                    GameMain.paused = false;
                    return;
                }
            }
            // Reached by break from a fresh menu show or a fresh match show: refreshes the loading
            // screen, clears showLoading and resets ResourceLoader, then falls into the final
            // tail.
            GameMain.timer.reset();
            LoadingScreen.getInstance().refresh();
            LoadingScreen.showLoading = false;
            ResourceLoader.reset();
        }
        // Final tail, also reached when a non-match screen is resumed: the paused flag set at the
        // top is cleared here, so it lasts only for this call.
        GameMain.timer.reset();
        LoadingScreen.getInstance().repaint();
        GameMain.paused = false;
    }
}
