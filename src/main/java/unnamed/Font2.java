package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A font of the game, drawn with a system font of the device.
 */
public final class Font2 {
    public Font font;

    public final void load() {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    public final short height() {
        return (short) this.font.getHeight();
    }

    public final int charWidth(final byte b) {
        return this.font.charWidth(glyph(b));
    }

    /**
     * The character a text byte stands for: bytes 0xB1..0xB4 are the left, right, up and down arrows.
     */
    public static char glyph(final byte b) {
        switch (b) {
            case -79:
                return '\u2190';
            case -78:
                return '\u2192';
            case -77:
                return '\u2191';
            case -76:
                return '\u2193';
            default:
                return (char) (b & 0xFF);
        }
    }
}
