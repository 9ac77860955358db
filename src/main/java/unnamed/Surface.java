/*
 * Draws onto the shared GameMain.graphics context: whole-surface fills, boxes and lines, a ring of
 * dots with an ellipse outline, and clamped sub-regions of a FrameBuffer image. Only
 * fillBackground and drawBox use the width and height given to the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Surface {
    private int width;
    private int height;
    private static int centerX = 14;
    private static int centerY = 88;
    private static int diameterX = 672;
    private static int diameterY = 266;
    private static int arcX = 192;
    private static int arcY = 145;
    private static int arcWidth = 316;
    private static int arcHeight = 94;

    public Surface(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void fillBackground(int color) {
        // The alpha byte is dropped before filling; nothing is drawn while no Graphics is set.
        color &= 16777215;
        if(GameMain.graphics != null) {
            GameMain.graphics.setColor(color);
            GameMain.graphics.fillRect(0, 0, this.width, this.height);
        }
    }

    public final void drawBox(Rect rect, int color, boolean filled) {
        // Colors whose top byte is 0 are skipped, so a zero alpha hides the box; the clip is reset
        // to the full surface before drawing.
        if((color & -16777216) == 0) {
            return;
        }
        GameMain.graphics.setColor(color);
        GameMain.graphics.setClip(0, 0, this.width, this.height);
        if(filled) {
            GameMain.graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
        } else {
            BarPainter.drawRect(GameMain.graphics, rect.x, rect.y, rect.width, rect.height);
        }

    }

    public static void drawHLine(int width, int y, int color) {
        GameMain.graphics.setColor(color & 16777215);
        BarPainter.drawLine(GameMain.graphics, 0, y, width, y);
    }

    public static void drawSpinner(int x, int y) {
        GameMain.graphics.setColor(255, 255, 255);
        GameMain.graphics.drawArc(x + arcX, y + arcY, arcWidth, arcHeight, 0, 360);

        // One 2x2 dot per whole degree, 360 down to 1.
        for(int angle = 360; angle > 0; --angle) {
            // Precedence makes the center (14 + 672) >> 1 = 343 plus x with radius 336, so at
            // angle 360 a dot lands at x + 679; vertically the center is (88 + 266) >> 1 = 177
            // plus y, radius 133, shifted 42 down.
            int dotX = (centerX + diameterX >> 1) + x + (int)((diameterX >> 1) * Math.cos(angle * Math.PI / 180.0D));
            int dotY = (centerY + diameterY >> 1) + y + (int)((diameterY >> 1) * Math.sin(angle * Math.PI / 180.0D));
            GameMain.graphics.setColor(255, 255, 255);
            GameMain.graphics.fillRect(dotX, dotY + 42, 2, 2);
        }

    }

    public static void drawImageRegion(FrameBuffer buffer, int x, int y, int srcX, int srcY, int width, int height, int transform) {
        // The source origin is clamped to 0 and the size trimmed to the image edge: srcX 90 and
        // width 20 on a 100-pixel image draws 10 columns.
        if (srcX < 0) {
            srcX = 0;
        }

        if (srcY < 0) {
            srcY = 0;
        }

        if (srcX + width > buffer.image.getWidth()) {
            width = buffer.image.getWidth() - srcX;
        }

        if (srcY + height > buffer.image.getHeight()) {
            height = buffer.image.getHeight() - srcY;
        }

        GameMain.graphics.drawRegion(buffer.image, srcX, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
