package unnamed;

/**
 * Base of a view that shows a text.
 */
public abstract class Widget {
    public int textLength;
    private byte[] text;

    public final void setText(final byte[] text) {
        this.text = text;
        this.textLength = text == null ? 0 : text.length;
        this.load();
    }

    /**
     * Copies the first n bytes of the text into dest.
     */
    public final void fill(final byte[] dest, final int n) {
        System.arraycopy(this.text, 0, dest, 0, n);
    }

    /**
     * Asks for the screen to be drawn again.
     */
    public void refresh() {
        if (LoadingScreen.getInstance() != null) {
            LoadingScreen.getInstance().repaint();
        }
    }

    protected abstract boolean load();
}
