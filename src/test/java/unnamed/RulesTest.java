/*
 * Checks the building blocks the menus use outside of any menu. It covers how TextView wraps,
 * breaks and clamps its scrolling, how TextMetrics places text by alignment flags, how ItemList
 * moves and picks next and back states, and how strings and resources load. The game is started
 * once first because the tests read GameMain's text renderer and load game resources.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the menus rest on: text layout and wrap, the menu list's movement, resource and string loading.
 */
public class RulesTest {

    @BeforeClass
    public static void startGame() {
        Host.start();
    }

    static Rect rect(int x, int y, int width, int height) {
        Rect r = new Rect();
        r.set(x, y, width, height);
        return r;
    }

    /**
     * The view is 200 tall. The fresh MenuPainter takes the view's current style, then gets the
     * given flags, no scroll bars or arrows, and a scroll step of 10, before the text is set.
     */
    static TextView view(int width, int flags, String text) {
        TextView view = new TextView(rect(0, 0, width, 200));
        MenuPainter style = new MenuPainter();
        view.copyStyle(style);
        style.textFlags = flags;
        style.hScrollBar = false;
        style.vScrollBar = false;
        style.arrowStyle = 0;
        style.vScrollStep = 10;
        view.setStyle(style);
        view.setText(text.getBytes());
        return view;
    }

    @Test
    public void textWrapsAtTheLastSpaceThatFitsAndBreaksAtNewlines() {
        int width = GameMain.textRenderer.measure("aaa bbb".getBytes(), 0);
        TextView wrapped = view(width, 0x88, "aaa bbb ccc");
        assertEquals(2, Host.field(wrapped, "lineCount"));
        LineInfo[] lines = (LineInfo[]) Host.field(wrapped, "lines");
        assertEquals(7, lines[0].length);
        assertEquals(8, lines[1].start);
        assertEquals(1, Host.field(view(width, 8, "aaa bbb ccc"), "lineCount"));
        assertEquals(2, Host.field(view(240, 8, "ab\ncd"), "lineCount"));
    }

    @Test
    public void textScrollsWithinItsHeightUnlessCentred() {
        // 18 one-letter lines overflow the 200 height. scroll(1) at the top keeps vOffset at 0,
        // and many scroll(2) calls clamp it at 200 minus totalHeight.
        String tall = "a\nb\nc\nd\ne\nf\ng\nh\ni\nj\nk\nl\nm\nn\no\np\nq\nr";
        TextView view = view(240, 8, tall);
        view.scroll(1);
        assertEquals("no scrolling above the top", 0, Host.field(view, "vOffset"));
        for (int i = 0; i < 100; ++i) {
            view.scroll(2);
        }
        int bottom = 200 - (Integer) Host.field(view, "totalHeight");
        assertEquals("stops at the bottom", bottom, Host.field(view, "vOffset"));
        // Flag 2 centres the text, and scrolling leaves its offset unchanged.
        TextView centred = view(240, 8 | 2, "a");
        int offset = (Integer) Host.field(centred, "vOffset");
        centred.scroll(2);
        assertEquals(offset, Host.field(centred, "vOffset"));
    }

    /** The x of the first and last dark pixel of text drawn with the given flags. */
    static int[] inked(int flags, String text) {
        // The pixel array is row-major, 120 wide, so i % 120 is the column. A pixel counts as ink
        // when its low byte is below 0x80, and -1 stays if nothing is inked.
        Image image = Image.createImage(120, 30);
        Graphics g = image.getGraphics();
        TextMetrics metrics = new TextMetrics(rect(0, 0, 120, 30));
        metrics.state.textColor = -1;
        metrics.drawText(g, 0, 0, text.getBytes(), flags);
        int[] rgb = new int[120 * 30];
        image.getRGB(rgb, 0, 120, 0, 0, 120, 30);
        int first = -1;
        int last = -1;
        for (int i = 0; i < rgb.length; ++i) {
            if ((rgb[i] & 0xFF) < 0x80) {
                int x = i % 120;
                first = first == -1 || x < first ? x : first;
                last = x > last ? x : last;
            }
        }
        return new int[] { first, last };
    }

    @Test
    public void textIsPlacedByItsAlignmentFlags() {
        // Flag 8 must start at the left edge, flag 16 reach within 2 of the right edge (117 of
        // 119), and flag 32 centre within 2 of x 60.
        assertTrue(inked(8, "WW")[0] <= 1);
        assertTrue(inked(16, "WW")[1] >= 117);
        int[] centred = inked(32, "WW");
        assertTrue(Math.abs((centred[0] + centred[1]) / 2 - 60) <= 2);
        // A multi-line string measures as its widest line, and lengthOf stops at the first zero
        // byte.
        assertEquals(GameMain.textRenderer.measure("abcd".getBytes(), 0), GameMain.textRenderer.measure("ab\nabcd".getBytes(), 0));
        assertEquals(3, TextMetrics.lengthOf("abc\0def".getBytes()));
    }

    @Test
    public void menuSelectionWrapsAndItsWindowFollows() {
        // List 0 has three rows with two visible. Row 0 has its own next state 5, the other rows
        // have -1, the list's next state is 7 and its back state is 9.
        ItemList list = new ItemList();
        list.initItems(2, new String[0]);
        list.setVisibleCount(2);
        int[] ids = { 12, 13, 1 };
        list.configureItem(0, ids, new int[] { 5, -1, -1 }, -1, -1, 3, 7, 9, 1, -1);
        list.layoutItems(0, ids, 3);
        // Two selectNext calls reach row 2, and the window of visible rows follows to 1 and 2.
        list.selectNext(0);
        list.selectNext(0);
        int[] visible = (int[]) Host.field(list, "visibleIndex");
        assertArrayEquals(new int[] { 1, 2 }, new int[] { visible[0], visible[1] });
        list.selectNext(0);
        assertEquals("DOWN from the last row wraps to the first", 0, list.items[0].selected);
        assertEquals("a row's own state first", 5, list.getNextState(0));
        list.selectPrev(0);
        assertEquals(2, list.items[0].selected);
        assertEquals("else the state's", 7, list.getNextState(0));
        assertTrue(list.hasBackState(0));
        assertEquals(9, list.getBackState(0));
        // List 1 gets no row states and -1 for both next and back, so it has neither.
        list.configureItem(1, ids, null, -1, -1, 3, -1, -1, 1, -1);
        assertFalse("nowhere to go", list.hasNextState(1));
        assertFalse(list.hasBackState(1));
    }

    @Test
    public void resourcesAndStringsLoad() {
        String[] strings = new String[3];
        // Resource 1 yields two strings, and the third slot is left null. A missing resource id
        // makes loadData return null.
        GameMain.loadStrings(1, strings);
        assertArrayEquals(new String[] { "a", "b\nc", null }, strings);
        assertNull(ResourceLoader.loadData(99999));
        assertEquals(0, ResourceLoader.getType(3072));
        assertEquals(1, ResourceLoader.getType(2));
        assertEquals(7, ResourceLoader.getType(1));
        String[] menu = new String[29];
        GameMain.loadStrings(18432, menu);
        assertEquals("Quick Match", menu[1]);
        assertEquals("20 Overs", menu[11]);
    }
}
