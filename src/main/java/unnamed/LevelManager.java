package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the settings and the saved games in the RecordStore: record 1 the settings,
 * record 2 + slot the game saved in a slot (0 quick match, 1 tournament).
 */
public final class LevelManager {

    /**
     * A saved match: the teams (GameMain.selectedIndex, selectedY), the first innings' runs and wickets
     * (GameMain.attempts, lives), the batting side, its runs, wickets and balls (PlayerState index, row,
     * startX, startY) and what apply gives back.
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
        /** PlayerState.flags, the overs, the ball's place (GameMain.cursorX, cursorY), the sound level. */
        public int flags;
        public int overs;
        public int cursorX;
        public int cursorY;
        public int volume;
        /** The scorecard: the runs of each batsman of each innings. */
        public int[][] card = new int[2][11];

        /**
         * Gives the scorecard (into runs), the state's flags and the overs, the ball's place and the sound level back.
         */
        public final void apply(final int[][] runs, final PlayerState state) {
            for (int i = 0; i < 2; ++i) {
                System.arraycopy(this.card[i], 0, runs[i], 0, 11);
            }
            state.flags = this.flags;
            GameMain.difficulty = this.overs;
            GameMain.cursorX = this.cursorX;
            GameMain.cursorY = this.cursorY;
            GameMain.volume = this.volume;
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
     * A saved game that reads is in the slot; it is read into store.levels[slot] (and store.data for
     * the tournament).
     */
    public final boolean isAvailable(final int slot) {
        final byte[] data = slot >= 0 ? read(2 + slot) : null;
        if (data == null) {
            return false;
        }
        try {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            final Level level = this.store.levels[slot];
            level.indexValue = in.readInt();
            level.yValue = in.readInt();
            level.attemptValue = in.readInt();
            level.livesValue = in.readInt();
            level.indexB = in.readInt();
            level.rowB = in.readInt();
            level.widthB = in.readInt();
            level.heightB = in.readInt();
            level.flags = in.readInt();
            level.overs = in.readInt();
            level.cursorX = in.readInt();
            level.cursorY = in.readInt();
            level.volume = in.readInt();
            for (int i = 0; i < 22; ++i) {
                level.card[i / 11][i % 11] = in.readInt();
            }
            if (slot == 1) {
                final SaveData d = this.store.data;
                d.setLength(in.readInt());
                d.count = in.readInt();
                d.total = in.readInt();
                d.cursor = in.readInt();
                d.limit = in.readInt();
                d.version = in.readInt();
                for (int i = 0; i < d.length; ++i) {
                    d.entries[i].first = in.readInt();
                    d.entries[i].second = in.readInt();
                    d.slots[i].first = in.readInt();
                    d.slots[i].second = in.readInt();
                    d.order[i] = in.readInt();
                }
                d.codes[0] = in.readInt();
                d.codes[1] = in.readInt();
            }
            return in.available() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The slot's game can be resumed.
     */
    public final boolean isUnlocked(final int slot) {
        return this.isAvailable(slot);
    }

    /**
     * Writes the match of the slot: the teams, the overs, the innings and the batting side, its runs,
     * wickets and balls, the first innings, the scorecard, the sound level (and for the tournament
     * GameMain.saveData).
     */
    public final void save(final int slot, final int[][] card, final PlayerState state) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        try {
            final int[] values = { GameMain.selectedIndex, GameMain.selectedY, GameMain.attempts, GameMain.lives, state.index,
                    state.row, state.startX, state.startY, state.flags, GameMain.difficulty, GameMain.cursorX, GameMain.cursorY,
                    GameMain.volume };
            for (int i = 0; i < values.length; ++i) {
                out.writeInt(values[i]);
            }
            for (int i = 0; i < 22; ++i) {
                out.writeInt(card[i / 11][i % 11]);
            }
            if (slot == 1) {
                final SaveData d = GameMain.saveData;
                out.writeInt(d.length);
                out.writeInt(d.count);
                out.writeInt(d.total);
                out.writeInt(d.cursor);
                out.writeInt(d.limit);
                out.writeInt(d.version);
                for (int i = 0; i < d.length; ++i) {
                    out.writeInt(d.entries[i].first);
                    out.writeInt(d.entries[i].second);
                    out.writeInt(d.slots[i].first);
                    out.writeInt(d.slots[i].second);
                    out.writeInt(d.order[i]);
                }
                out.writeInt(d.codes[0]);
                out.writeInt(d.codes[1]);
            }
        } catch (Exception e) {
        }
        write(2 + slot, bytes.toByteArray());
    }

    /**
     * Empties the slot: its match is over.
     */
    public final void clear(final int slot) {
        write(2 + slot, new byte[0]);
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
