/*
 * Draws a filled bar in color and, once set, its text clipped to the bar; draw does nothing until
 * show, and clear hides the bar and drops the text.
 */
package unnamed;

/**
 * The hint bar at the bottom of the screen; a text wider than the bar scrolls through it.
 */
public final class Overlay {
    public Rect panel = new Rect();
    public int color;
    /** Set while the bar is shown. */
    public boolean shown;
    private byte[] text;
    private boolean scroll;

    public final void setArea(final int y, final int width, final int height) {
        this.panel.set(0, y, width, height);
    }

    public final void show() {
        this.shown = true;
    }

    public final void clear() {
        this.shown = false;
        this.text = null;
    }

    public final void setText(final String text, final boolean scroll) {
        this.text = text == null ? null : text.getBytes();
        this.scroll = scroll;
    }

    public final void draw(final long time) {
        if (!this.shown) {
            return;
        }
        GameMain.surface.drawBox(this.panel, this.color, true);
        if (this.text == null) {
            return;
        }
        final TextMetrics renderer = GameMain.textRenderer;
        GameMain.setClip(renderer, this.panel);
        GameMain.setFontAndColor(renderer, 0, -16777216);
        final int width = renderer.measureText(this.text, 0, this.text.length);
        if (this.scroll && width > this.panel.width) {
            // The text enters at the right edge and moves one pixel left every 30 time units,
            // repeating after bar width plus text width steps: with a 100 wide bar and 150 wide
            // text, step 0 gives x 100, step 100 gives 0, step 249 gives -149.
            final int x = this.panel.width - (int) (time / 30L % (this.panel.width + width));
            renderer.drawText(GameMain.graphics, x, 0, this.text, 8 | 2);
        } else {
            renderer.drawText(GameMain.graphics, 0, 0, this.text, 32 | 2);
        }
        // Puts back the screen-wide clip so later drawing is not cut to the bar.
        GameMain.setClip(renderer, GameMain.clipRect);
    }
}
