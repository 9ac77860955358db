package unnamed;

/**
 * An animated sprite panel: an animation resource (byte 0 the number of frames, byte 1 the time of a frame
 * in 10 ms) over an image resource holding the frames side by side; sprites of it are placed in slots.
 */
public final class PanelView {
    /** The image's pixels; non-null while it is loaded. */
    public int[] pixels;
    private FrameBuffer buffer;
    private int frames;
    private int frameTime;
    private boolean visible;
    private int[] slotFrame;
    private int[] slotX;
    private int[] slotY;
    private byte[] slotAnchor;

    public PanelView() {
        this.init();
    }

    public final void init() {
        this.buffer = new FrameBuffer();
        this.frames = 1;
        this.frameTime = 100;
        this.visible = true;
        // Eight slots; slot numbers must be 0 to 7.
        this.slotFrame = new int[8];
        this.slotX = new int[8];
        this.slotY = new int[8];
        this.slotAnchor = new byte[8];
    }

    public final void setContent(final int animId, final int imageId, final int[] palette, final byte[][] paletteData) {
        final byte[] anim = ResourceLoader.loadData(animId);
        // A missing or short resource leaves the frame count and time of the previous content.
        if (anim != null && anim.length >= 2) {
            // The byte is signed: zero or negative means one frame, so getBounds never divides by
            // zero.
            this.frames = anim[0] > 0 ? anim[0] : 1;
            // Ten ms per unit: 5 gives 50 ms.
            this.frameTime = anim[1] > 0 ? anim[1] * 10 : 100;
        }
        this.setContent(imageId, palette, paletteData);
    }

    public final void setContent(final int imageId, final int[] palette, final byte[][] paletteData) {
        this.buffer.allocate(imageId, palette, paletteData);
        this.pixels = this.buffer.pixels;
    }

    /**
     * The size of one frame.
     */
    public final Rect getBounds() {
        final Rect rect = new Rect();
        // Integer division: 100 pixels wide with 3 frames gives 33, the last column unused.
        rect.set(0, 0, this.buffer.width / this.frames, this.buffer.height);
        return rect;
    }

    public final int getFrame(final int index) {
        return index < this.frames ? index : 0;
    }

    /**
     * Puts the sprite of a slot at (x, y), the anchor saying which side x and y are (8 left, 16 right,
     * 32 centre, 2 vertical centre, 4 bottom, else top).
     */
    public final void place(final int slot, final int frame, final int x, final int y, final byte anchor) {
        this.slotFrame[slot] = frame;
        this.slotX[slot] = x;
        this.slotY[slot] = y;
        this.slotAnchor[slot] = anchor;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Moves a slot's sprite on to the frame of the given time.
     */
    public final void update(final long time, final int slot) {
        // Loops through the frames: frameTime 100, 4 frames and time 1250 give 12 % 4 = 0.
        this.slotFrame[slot] = (int) (time / this.frameTime % this.frames);
    }

    public final void draw(final int slot) {
        if (!this.visible || this.buffer.image == null) {
            return;
        }
        final Rect bounds = this.getBounds();
        int x = this.slotX[slot];
        int y = this.slotY[slot];
        // 16 is tested before 32, and 2 before 4; left and top need no shift.
        if ((this.slotAnchor[slot] & 16) != 0) {
            x -= bounds.width;
        } else if ((this.slotAnchor[slot] & 32) != 0) {
            x -= bounds.width >> 1;
        }
        if ((this.slotAnchor[slot] & 2) != 0) {
            y -= bounds.height >> 1;
        } else if ((this.slotAnchor[slot] & 4) != 0) {
            y -= bounds.height;
        }
        // The frame's source x is its index times the frame width, the frames lying side by side.
        Surface.drawImageRegion(this.buffer, x, y, this.slotFrame[slot] * bounds.width, 0, bounds.width, bounds.height, 0);
    }

    /**
     * Lets the image go while the game is paused; setContent(imageId, ...) brings it back.
     */
    public final void suspend() {
        this.buffer.dispose();
        this.pixels = null;
    }

    public final void release() {
        this.suspend();
        this.frames = 1;
        this.visible = true;
    }
}
