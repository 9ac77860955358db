package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures the game's texts inside an area.
 * Control bytes in a text: 1 and 2 set the text and background colour (then R, G, B and one byte),
 * 7 the alignment, 11 the line spacing and 12 the font (each with two bytes after it), 9 is a tab,
 * 10 a new line, 31 a space of the given width (two bytes).
 * Flags: 8 left, 16 right, 32 centre, 2 vertical centre, 4 bottom, 0x80 wrap (done by TextView),
 * 0x100 fill the line's background. Text colour -1 is the font's own colour, black.
 */
public final class TextMetrics {

    /**
     * The settings the text is drawn with.
     */
    public final class PaintState {
        public short fontIndex;
        public int textColor;
        public int bgColor;
        public int tabSize;
        public int spacing;
        public int leading;
        public Rect area = new Rect();

        public final void copyFrom(final PaintState other) {
            this.fontIndex = other.fontIndex;
            this.textColor = other.textColor;
            this.bgColor = other.bgColor;
            this.tabSize = other.tabSize;
            this.spacing = other.spacing;
            this.leading = other.leading;
            this.area.copyFrom(other.area);
        }
    }

    public PaintState state;
    /** Set when a setting that changes the layout has changed. */
    public boolean changed;
    /** Extra pixels for each space of the line being drawn. */
    public int wordExtra;
    /** Spaces of the line being drawn that get one pixel more. */
    public int wordRemainder;

    public TextMetrics(final Rect area) {
        this.state = new PaintState();
        this.state.area.copyFrom(area);
        this.changed = true;
    }

    /**
     * Reads the current settings into p.
     */
    public final void getPaint(final unnamed.PaintState p) {
        p.fontIndex = this.state.fontIndex;
        p.color = this.state.textColor;
        p.bgColor = this.state.bgColor;
        p.tabSize = this.state.tabSize;
        p.spacing = this.state.spacing;
        p.leading = this.state.leading;
        p.area.copyFrom(this.state.area);
    }

    /**
     * Applies the settings of p.
     */
    public final void restore(final unnamed.PaintState p) {
        // Cut to 16 bits; the caller's int must fit.
        this.state.fontIndex = (short) p.fontIndex;
        this.state.textColor = p.color;
        this.state.bgColor = p.bgColor;
        this.state.tabSize = p.tabSize;
        this.state.spacing = p.spacing;
        this.state.leading = p.leading;
        this.state.area.copyFrom(p.area);
        // Any of these may change the layout.
        this.changed = true;
    }

    public static int getHeight(final byte font) {
        return FontTable.fonts[font].height();
    }

    public final int height() {
        return FontTable.fonts[this.state.fontIndex].height();
    }

    /**
     * The length of a text before its 0 terminator.
     */
    public static int lengthOf(final byte[] text) {
        int n = 0;
        // Stops at the first 0, or at the array's end when there is none.
        while (n < text.length && text[n] != 0) {
            ++n;
        }
        return n;
    }

    /**
     * Width of the widest line of the text, drawn in the given font.
     */
    public final int measure(final byte[] text, final int font) {
        if (text == null) {
            return 0;
        }
        // The font is changed only for measuring and put back after.
        final short saved = this.state.fontIndex;
        this.state.fontIndex = (short) font;
        final int width = this.measureText(text, 0, lengthOf(text));
        this.state.fontIndex = saved;
        return width;
    }

    /**
     * Width of the widest line of len bytes from off.
     */
    public final int measureText(final byte[] text, final int off, final int len) {
        int widest = 0;
        int start = off;
        final int end = off + len;
        // Up to end inclusive so the last line, with no new line after it, is measured too.
        for (int i = off; i <= end; ++i) {
            if (i == end || text[i] == 10) {
                final int width = this.walk(null, 0, 0, text, start, i);
                if (width > widest) {
                    widest = width;
                }
                start = i + 1;
            } else {
                // Skips a control code's bytes, so one of value 10 is not taken for a new line.
                i = skip(text, i, end);
            }
        }
        return widest;
    }

    public final void drawText(final Graphics g, final int x, final int y, final byte[] text, final int flags) {
        this.drawText(g, x, y, text, 0, lengthOf(text), flags);
    }

    /**
     * Draws len bytes from off at (x, y) from the corner, side or centre of the area that the flags name.
     */
    public final void drawText(final Graphics g, final int x, final int y, final byte[] text, final int off, final int len, final int flags) {
        final Rect area = this.state.area;
        final int end = off + len;
        int lines = 1;
        for (int i = off; i < end; ++i) {
            if (text[i] == 10) {
                ++lines;
            } else {
                i = skip(text, i, end);
            }
        }
        final int lineHeight = this.height();
        // Three lines of height 12 with leading 2: 3 * 12 + 2 * 2 = 40.
        final int blockHeight = lines * lineHeight + (lines - 1) * this.state.leading;
        int lineY = area.y + y;
        if ((flags & 2) != 0) {
            // A block taller than the area gives a negative offset; the clip cuts off what falls
            // outside.
            lineY += (area.height - blockHeight) >> 1;
        } else if ((flags & 4) != 0) {
            lineY += area.height - blockHeight;
        }
        g.setClip(area.x, area.y, area.width, area.height);
        int start = off;
        for (int i = off; i <= end; ++i) {
            if (i == end || text[i] == 10) {
                // Each line is walked twice: first to measure it for alignment, then to draw it.
                final int width = this.walk(null, 0, 0, text, start, i);
                int lineX = area.x + x;
                // Right only when 8 is not set too; 8 with 16 goes on to the centre test.
                if ((flags & 0x18) == 16) {
                    lineX += area.width - width;
                } else if ((flags & 32) != 0) {
                    lineX += (area.width - width) >> 1;
                }
                // Background only when bgColor's top byte is non-zero; the fill uses the low 24
                // bits.
                if ((flags & 0x100) != 0 && (this.state.bgColor & 0xFF000000) != 0) {
                    g.setColor(this.state.bgColor & 0xFFFFFF);
                    g.fillRect(lineX, lineY, width, lineHeight);
                }
                this.walk(g, lineX, lineY, text, start, i);
                lineY += lineHeight + this.state.leading;
                start = i + 1;
            } else {
                i = skip(text, i, end);
            }
        }
    }

    /**
     * The index of the last byte of the code at i, before end: a control code's bytes after it are not text.
     */
    private static int skip(final byte[] text, final int i, final int end) {
        int last = i;
        switch (text[i]) {
            case 1:
            case 2:
                // Colour codes are followed by four bytes, the others by two.
                last = i + 4;
                break;
            case 7:
            case 11:
            case 12:
            case 31:
                last = i + 2;
                break;
        }
        // A code cut short by end stops at end - 1, so the caller's ++i never steps past end.
        return last < end ? last : end - 1;
    }

    /**
     * Goes through one line, drawing it when g is given; returns its width.
     */
    private int walk(final Graphics g, final int x, final int y, final byte[] text, final int start, final int end) {
        Font2 font = FontTable.fonts[this.state.fontIndex];
        int color = this.state.textColor;
        int spaces = 0;
        int chars = 0;
        int pos = x;
        for (int i = start; i < end; ++i) {
            final int b = text[i] & 0xFF;
            switch (b) {
                case 0:
                    return pos - x;
                case 1:
                case 2:
                    // Only code 1 changes the colour, and only until this line ends.
                    if (b == 1 && i + 3 < end) {
                        color = ((text[i + 1] & 0xFF) << 16) | ((text[i + 2] & 0xFF) << 8) | (text[i + 3] & 0xFF);
                    }
                    i += 4;
                    break;
                case 7:
                case 11:
                    i += 2;
                    break;
                case 12:
                    if (i + 1 < end) {
                        // Like colour, a font change lasts only to the line's end.
                        font = FontTable.fonts[text[i + 1]];
                    }
                    i += 2;
                    break;
                case 9:
                    pos += this.state.tabSize * font.charWidth((byte) ' ');
                    break;
                case 13:
                    break;
                case 31:
                    if (i + 1 < end && (text[i + 1] & 0xFF) > 0) {
                        // A following character adds spacing back, so the gap after a character is
                        // exactly the given width; 0 adds nothing.
                        pos += (text[i + 1] & 0xFF) - this.state.spacing;
                    }
                    i += 2;
                    break;
                case ' ':
                    // The first wordRemainder spaces get one pixel more: extra 2, remainder 1 over
                    // three spaces adds 3 + 2 + 2.
                    pos += font.charWidth((byte) ' ') + this.wordExtra + (spaces < this.wordRemainder ? 1 : 0);
                    ++spaces;
                    break;
                default:
                    // Spacing goes between characters, not before the first; spaces between them
                    // do not stop it.
                    if (chars > 0) {
                        pos += this.state.spacing;
                    }
                    if (g != null) {
                        g.setFont(font.font);
                        g.setColor(color == -1 ? 0 : color & 0xFFFFFF);
                        g.drawChar(Font2.glyph(text[i]), pos, y, Graphics.TOP | Graphics.LEFT);
                    }
                    pos += font.charWidth(text[i]);
                    ++chars;
                    break;
            }
        }
        return pos - x;
    }
}
