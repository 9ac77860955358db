package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the settings and the saved games in the RecordStore: record 1 the settings,
 * record 2 + slot the game saved in a slot (0 quick match, 1 tournament).
 */
public final class LevelManager {

    /**
     * A saved match.
     */
    public static final class Level {
        public int indexValue;
        public int yValue;
        public int attemptValue;
        public int livesValue;
        public int indexB;
        public int rowB;
        public int widthB;
        public int heightB;

        public final void apply(final Object ref, final PlayerState state) {
        }
    }

    /**
     * What the slots hold.
     */
    public static final class Store {
        public Level[] levels = { new Level(), new Level() };
        public SaveData data = new SaveData();
    }

    private static final String NAME = "cricket";
    public Store store;

    public static LevelManager create() {
        final LevelManager manager = new LevelManager();
        manager.store = new Store();
        return manager;
    }

    /**
     * Reads the settings; pageIndex is -1 when none were saved.
     */
    public final void load() {
        final byte[] settings = read(1);
        GameMain.pageIndex = settings == null ? -1 : settings[0];
    }

    /**
     * Writes the settings.
     */
    public final void refresh() {
        write(1, new byte[] { (byte) GameMain.pageIndex });
    }

    /**
     * A saved game is in the slot.
     */
    public final boolean isAvailable(final int slot) {
        return slot >= 0 && read(2 + slot) != null;
    }

    /**
     * The slot's game can be resumed.
     */
    public final boolean isUnlocked(final int slot) {
        return this.isAvailable(slot);
    }

    private static byte[] read(final int id) {
        try {
            final RecordStore rs = RecordStore.openRecordStore(NAME, false);
            try {
                final byte[] data = rs.getRecord(id);
                return data != null && data.length > 0 ? data : null;
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(final int id, final byte[] data) {
        try {
            final RecordStore rs = RecordStore.openRecordStore(NAME, true);
            try {
                while (rs.getNextRecordID() <= id) {
                    rs.addRecord(new byte[0], 0, 0);
                }
                rs.setRecord(id, data, 0, data.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
