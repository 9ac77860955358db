/*
 * Drives the Quick Match setup screens in the running game, checks what they draw and store, then
 * checks the sprite palette swap byte by byte. The job tests sort by name and share one game: job1
 * leaves the team choice open for job2, job2 reaches the overs screen for job3, and job3 starts
 * the loading that job4 checks. The screen helpers scan the emulator's frame for exact RGB values,
 * with alpha masked off. They look in rows 150 to 229, or up to 295 for the bar, where the team
 * row is drawn.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 3, jobs 1-4 in their order (one game): Quick Match, team, opponent, overs, loading, the match;
 * then the palette swap of the player sprite.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SetupTest {
    /** The sprite's PLTE entry of the shirt and where the shirt is in frame 0. */
    private static final int SHIRT = 6, SHIRT_X = 12, SHIRT_Y = 20;

    /**
     * Resolves a team's shirt colour in two steps: entry SHIRT of the sprite's second table gives
     * an index, and that index picks the colour from the team's palette. The alpha bits are forced
     * to opaque so the value matches pixels read back from the frame.
     */
    private static int shirt(int team) {
        return 0xFF000000 | GameMain.getPalette(team)[GameMain.getPaletteData(6)[1][SHIRT]];
    }

    /** The x of the first pixel of a colour on the team row of the screen, -1 if none. */
    private static int firstX(BufferedImage screen, int rgb) {
        // Keeps the smallest x over every row that contains the colour. Rows without it return -1
        // and are passed over, so -1 survives only if no row has the colour.
        int first = -1;
        for (int y = 150; y < 230; ++y) {
            int x = firstX(screen, rgb, y);
            first = x >= 0 && (first < 0 || x < first) ? x : first;
        }
        return first;
    }

    private static int firstX(BufferedImage screen, int rgb, int y) {
        for (int x = 0; x < screen.getWidth(); ++x) {
            if ((screen.getRGB(x, y) & 0xFFFFFF) == (rgb & 0xFFFFFF)) {
                return x;
            }
        }
        return -1;
    }

    /** The width of the batting bar (the first of the three stat bars). */
    private static int barWidth(BufferedImage screen) {
        // Finds the first row holding the bar colour, then counts the run of that colour to the
        // right of its first pixel. Tests compare the width with 3 per layout unit minus 2; for
        // example, 9 gives 25.
        int y = 150;
        while (y < 296 && firstX(screen, 0xDDA601, y) < 0) {
            ++y;
        }
        int x = firstX(screen, 0xDDA601, y), w = 0;
        while ((screen.getRGB(x + w, y) & 0xFFFFFF) == 0xDDA601) {
            ++w;
        }
        return w;
    }

    /** The team names side by side and centred, an eighth of the screen between them. */
    private static void assertNamesSideBySide() {
        ItemList list = Host.menu().menu;
        Point[] at = (Point[]) Host.field(list, "slotPoints");
        // An eighth of the width, for example 30 when screenWidth is 240.
        int gap = GameMain.screenWidth >> 3;
        // Minus binds tighter than the shift, so the whole leftover width is halved. With slots 60
        // and 70 wide, (240 - 60 - 30 - 70) >> 1 = 40, and the second name then starts at 40 + 60
        // + 30 = 130.
        assertEquals(GameMain.screenWidth - list.slots[0].width - gap - list.slots[1].width >> 1, at[0].x);
        assertEquals(at[0].x + list.slots[0].width + gap, at[1].x);
    }

    @Test
    public void job1ChoosesTheTeamInItsColours() throws Exception {
        Host.toMainMenu(false);
        Host.pressUntil(Host.FIRE, () -> MenuScreen2.currentState == 9);
        // The first setup screen starts as a quick match with team 1 chosen.
        assertEquals(0, LoadingScreen.engine.matchType);
        assertEquals(1, GameMain.userTeam);
        assertNamesSideBySide();
        BufferedImage screen = Host.screen();
        int gold = 0xE6C828, blue = 0x285AC8;
        // The chosen team's badge is the leftmost of the two colours: blue before gold here, and
        // the reverse after switching.
        assertTrue("India's badge in front", firstX(screen, blue) >= 0 && firstX(screen, blue) < firstX(screen, gold));
        assertTrue("the player in India's shirt", firstX(screen, shirt(1)) >= 0);
        assertEquals("India's batting bar, 9 in the layout table", 9 * 3 - 2, barWidth(screen));
        Host.pressUntil(Host.RIGHT, () -> GameMain.userTeam == 0);
        // The left panel's buffer is 128 pixels wide, so the shirt pixel sits at SHIRT_Y * 128 +
        // SHIRT_X.
        assertEquals(shirt(0), Host.menu().panelLeft.pixels[SHIRT_Y * 128 + SHIRT_X]);
        screen = Host.screen();
        assertTrue("Australia's badge in front", firstX(screen, gold) < firstX(screen, blue));
        assertTrue("the player in Australia's shirt", firstX(screen, shirt(0)) >= 0);
        assertEquals(8 * 3 - 2, barWidth(screen));
        // back from the overs, Australia still chosen: the row is laid out again from its first name
        Host.pressUntil(Host.FIRE, () -> MenuScreen2.currentState == 12);
        Host.pressUntil(Host.FIRE, () -> MenuScreen2.currentState == 16);
        Host.pressUntil(Host.SOFT_RIGHT, () -> MenuScreen2.currentState == 9);
        assertEquals(0, GameMain.userTeam);
        assertNamesSideBySide();
        // Goes back to the main menu and in again so that job2 starts on the team choice.
        Host.pressUntil(Host.SOFT_RIGHT, () -> MenuScreen2.currentState == 0);
        Host.pressUntil(Host.FIRE, () -> MenuScreen2.currentState == 9);
    }

    @Test
    public void job2TakesTheOtherTeamAsOpponent() {
        int team = GameMain.userTeam;
        Host.pressUntil(Canvas.KEY_NUM5, () -> MenuScreen2.currentState == 12);
        assertEquals(1 - team, GameMain.opponent);
        // The opponent list holds a single item because the user's team is left out.
        assertEquals("the other team only", 1, Host.menu().menu.items[12].count);
        assertTrue("its player in its shirt", firstX(Host.screen(), shirt(1 - team)) >= 0);
        Host.pressUntil(Canvas.KEY_NUM5, () -> MenuScreen2.currentState == 16);
        // Label 35 plus the team index is the team's name, and it must reach the opponent's
        // channel.
        assertEquals(GameMain.labels[35 + GameMain.opponent], new String(GameMain.teams.channels[1].name));
    }

    @Test
    public void job3OversSetTheLengthAndReadBothRosters() {
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        // Two Downs move the choice to 10 overs. The wait also accepts the match screen, since
        // loading may finish before state 17 is seen.
        Host.pressUntil(Host.FIRE, () -> MenuScreen2.currentState == 17 || GameMain.currentScreen == 2);
        assertEquals(10, GameMain.overs);
        for (int t = 0; t < 2; ++t) {
            // Channel 0 carries the user's team and channel 1 the opponent, each with 14 players
            // read in.
            Channel team = GameMain.teams.channels[t];
            assertEquals(GameMain.labels[35 + (t == 0 ? GameMain.userTeam : GameMain.opponent)], new String(team.name));
            for (int i = 0; i < 14; ++i) {
                assertTrue(team.players[i].name.length > 0);
                assertTrue(team.players[i].battingLevel >= 0 && team.players[i].bowlingLevel >= 0 && team.players[i].thirdLevel >= 0);
            }
        }
    }

    @Test
    public void job4LoadsAndStartsTheMatch() {
        // Either the loading screen is still up or the match has already begun.
        assertTrue(LoadingScreen.showLoading || GameMain.currentScreen == 2);
        Host.waitFor("the match", () -> GameMain.currentScreen == 2);
    }

    @Test
    public void paletteSwapRewritesThePlteAndItsCrc() throws Exception {
        byte[][] tiles = GameMain.getPaletteData(6);
        FrameBuffer plain = new FrameBuffer();
        // With palette 2, the shirt pixel must equal the RGB triple at SHIRT * 3 in the first
        // table.
        plain.allocate(7170, GameMain.getPalette(2), tiles);
        int k = SHIRT * 3;
        assertEquals(0xFF000000 | (tiles[0][k] & 0xFF) << 16 | (tiles[0][k + 1] & 0xFF) << 8 | tiles[0][k + 2] & 0xFF,
                plain.pixels[SHIRT_Y * 128 + SHIRT_X]);
        assertEquals("index 0 is transparent", 0, plain.pixels[0] >>> 24);
        // swapPalette is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method swap = FrameBuffer.class.getDeclaredMethod("swapPalette", byte[].class, int[].class, byte[].class, byte[].class);
        swap.setAccessible(true);
        byte[] png = (byte[]) swap.invoke(null, ResourceLoader.getBytes(7170), GameMain.getPalette(1), tiles[0], tiles[1]);
        // A PNG begins with an 8-byte signature and a 25-byte IHDR chunk (length, type, 13 data
        // bytes, CRC), so PLTE starts at byte 33.
        int pos = 8 + 25;
        assertEquals("PLTE", new String(png, pos + 4, 4));
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        // A chunk's CRC covers its type and data. Here that is the 57 palette bytes, and the 4
        // bytes after them must hold the CRC in big-endian order.
        crc.update(png, pos + 4, 4 + 57);
        byte[] stored = new byte[4];
        System.arraycopy(png, pos + 8 + 57, stored, 0, 4);
        assertArrayEquals(new byte[] { (byte) (crc.getValue() >> 24), (byte) (crc.getValue() >> 16), (byte) (crc.getValue() >> 8), (byte) crc.getValue() }, stored);
        // The rewritten palette entry for the shirt must now hold team 1's colour.
        assertEquals(shirt(1) & 0xFFFFFF, (png[pos + 8 + k] & 0xFF) << 16 | (png[pos + 9 + k] & 0xFF) << 8 | png[pos + 10 + k] & 0xFF);
    }
}
