package unnamed;

/**
 * Screen 2: the match. (Skeleton: the match issue fills it.)
 */
public final class MenuScreen {

    public static final class Shared {
        public FrameBuffer layer = new FrameBuffer();
        public FrameBuffer tiles = new FrameBuffer();
        public PlayerState playerState = new PlayerState();
        public SoundPlayer sound;

        public final void setActive(final boolean active) {
        }
    }

    public static final class Sprite {
        public Object ref;
        public int x;
        public int y;
    }

    public static final class Frames {
        public final void apply(final IntBuffer ids) {
        }

        public final void clear(final int id) {
        }
    }

    public static ItemList builder = new ItemList();
    public static Shared shared = new Shared();
    public String[] items = new String[64];
    public GameMain game = LoadingScreen.engine;
    public int screenState = -1;
    public int subState = -1;
    public int pendingSub = -1;
    public Object dialog;
    public boolean resetPending;
    public int lastState;
    public int count;
    public Sprite sprite = new Sprite();
    public Frames frame = new Frames();
    public PanelView listC;
    public FrameBuffer bufferA;
    public FrameBuffer bufferB;
    public FrameBuffer bufferC = new FrameBuffer();
    public FrameBuffer bufferD = new FrameBuffer();
    public FrameBuffer bufferE = new FrameBuffer();

    public final void hide(final boolean keep) {
    }

    public final void update() {
    }

    public final void handleKey(final int key) {
    }

    public final void setState(final int state, final boolean reset) {
        this.screenState = state;
    }

    public final void jump(final int sub) {
        this.subState = sub;
    }

    public final void rebuild() {
    }

    public final void clearLayout() {
    }

    public final void refreshLayout() {
    }
}
