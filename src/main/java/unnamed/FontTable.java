package unnamed;

/**
 * The fonts of the game by index.
 */
public final class FontTable {
    public static Font2[] fonts;

    public FontTable() {
        fonts = new Font2[2];
    }

    public static void setFont(final int index, final Font2 font) {
        fonts[index] = font;
    }

    public static Font2 current() {
        return fonts == null ? null : fonts[0];
    }
}
