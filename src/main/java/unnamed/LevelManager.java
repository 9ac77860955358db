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
     * A saved match: the teams (GameMain.userTeam, opponent), the first innings' runs and wickets
     * (GameMain.firstRuns, firstWickets), the batting side, its runs, wickets and balls (PlayerState battingTeam,
     * runs, wickets, balls) and what apply gives back.
     */
    public static final class Level {
        public int userTeam;
        public int opponent;
        public int firstRuns;
        public int firstWickets;
        public int battingTeam;
        public int runs;
        public int wickets;
        public int balls;
        /** PlayerState.flags, the overs, the ball's place (GameMain.ballX, ballY), the sound level. */
        public int flags;
        public int overs;
        public int ballX;
        public int ballY;
        public int volume;
        /** The scorecard: the runs of each batsman of each innings. */
        public int[][] card = new int[2][11];

        /**
         * Gives the scorecard, the state's flags and the overs, the ball's place and the sound level back.
         */
        public final void apply(final int[][] scorecard, final PlayerState state) {
            for (int i = 0; i < 2; ++i) {
                System.arraycopy(this.card[i], 0, scorecard[i], 0, 11);
            }
            state.flags = this.flags;
            GameMain.overs = this.overs;
            GameMain.ballX = this.ballX;
            GameMain.ballY = this.ballY;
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
     * Reads the settings; vibrationOption is -1 when none were saved.
     */
    public final void loadSettings() {
        final byte[] settings = read(1);
        // read gives null for a missing store or an empty record, so a fresh install reads -1.
        GameMain.vibrationOption = settings == null ? -1 : settings[0];
    }

    /**
     * Writes the settings.
     */
    public final void saveSettings() {
        write(1, new byte[] { (byte) GameMain.vibrationOption });
    }

    /**
     * A saved game that reads is in the slot; it is read into store.levels[slot] (and store.data for
     * the tournament).
     */
    public final boolean hasSave(final int slot) {
        // A negative slot is no save. A slot above 1 fails on store.levels and is caught as no
        // save.
        final byte[] data = slot >= 0 ? read(2 + slot) : null;
        if (data == null) {
            return false;
        }
        try {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Fields are overwritten as they are read, so a record that fails partway still leaves
            // them changed.
            final Level level = this.store.levels[slot];
            level.userTeam = in.readInt();
            level.opponent = in.readInt();
            level.firstRuns = in.readInt();
            level.firstWickets = in.readInt();
            level.battingTeam = in.readInt();
            level.runs = in.readInt();
            level.wickets = in.readInt();
            level.balls = in.readInt();
            level.flags = in.readInt();
            level.overs = in.readInt();
            level.ballX = in.readInt();
            level.ballY = in.readInt();
            level.volume = in.readInt();
            // 22 ints: card[0][0..10], then card[1][0..10].
            for (int i = 0; i < 22; ++i) {
                level.card[i / 11][i % 11] = in.readInt();
            }
            // The tournament's data follows only in slot 1, in the order save writes it.
            if (slot == 1) {
                final SaveData d = this.store.data;
                // Read first, because the fixture loop below runs to d.length.
                d.setLength(in.readInt());
                d.fixtureCount = in.readInt();
                d.played = in.readInt();
                d.nextFixture = in.readInt();
                d.winsNeeded = in.readInt();
                d.version = in.readInt();
                for (int i = 0; i < d.length; ++i) {
                    d.fixtures[i].first = in.readInt();
                    d.fixtures[i].second = in.readInt();
                    d.results[i].first = in.readInt();
                    d.results[i].second = in.readInt();
                    d.order[i] = in.readInt();
                }
                d.wins[0] = in.readInt();
                d.wins[1] = in.readInt();
            }
            // A record with bytes left over counts as no save. A short one throws at the read and
            // is caught the same way.
            return in.available() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The slot's game can be resumed.
     */
    public final boolean canResume(final int slot) {
        return this.hasSave(slot);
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
            // This order must match the reads in hasSave, field for field.
            final int[] values = { GameMain.userTeam, GameMain.opponent, GameMain.firstRuns, GameMain.firstWickets, state.battingTeam,
                    state.runs, state.wickets, state.balls, state.flags, GameMain.overs, GameMain.ballX, GameMain.ballY,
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
                out.writeInt(d.fixtureCount);
                out.writeInt(d.played);
                out.writeInt(d.nextFixture);
                out.writeInt(d.winsNeeded);
                out.writeInt(d.version);
                for (int i = 0; i < d.length; ++i) {
                    out.writeInt(d.fixtures[i].first);
                    out.writeInt(d.fixtures[i].second);
                    out.writeInt(d.results[i].first);
                    out.writeInt(d.results[i].second);
                    out.writeInt(d.order[i]);
                }
                out.writeInt(d.wins[0]);
                out.writeInt(d.wins[1]);
            }
        } catch (Exception e) {
        }
        // Record 2 + slot: 2 for the quick match, 3 for the tournament.
        write(2 + slot, bytes.toByteArray());
    }

    /**
     * Empties the slot: its match is over.
     */
    public final void clear(final int slot) {
        // An empty record reads back as null, so hasSave reports no game.
        write(2 + slot, new byte[0]);
    }

    private static byte[] read(final int id) {
        try {
            // false: a read never creates the store, and a missing store ends in the catch with
            // null.
            final RecordStore rs = RecordStore.openRecordStore(NAME, false);
            try {
                final byte[] data = rs.getRecord(id);
                // Both null and zero-length records mean no data.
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
                // Record ids are given in order from 1. Empty records are added until id exists,
                // because setRecord needs an existing id. For example, a new store and id 3 add
                // records 1, 2 and 3.
                while (rs.getNextRecordID() <= id) {
                    rs.addRecord(new byte[0], 0, 0);
                }
                rs.setRecord(id, data, 0, data.length);
            } finally {
                // Closed in finally so every open is matched by a close.
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
