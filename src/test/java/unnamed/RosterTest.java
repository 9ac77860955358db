package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * ChannelTable.configure: a roster's names, skill levels and team ratings.
 */
public class RosterTest {

    @Test
    public void readsNamesLevelsAndRatings() {
        ChannelTable table = new ChannelTable();
        table.configure(0, 0);
        table.configure(1, 1);
        Channel aus = table.channels[0];
        assertEquals("Australia", new String(aus.code));
        assertEquals("D Warner", new String(aus.entries[0].code));
        assertEquals(198656, aus.entries[0].flags);
        Channel.Player cummins = aus.entries[7];
        assertEquals("P Cummins", new String(cummins.code));
        assertEquals(2, cummins.firstLevel);
        assertEquals(0, cummins.secondLevel);
        assertEquals(1, cummins.thirdLevel);
        int names = 0;
        for (int i = 0; i < 14; ++i) {
            names += aus.entries[i].code.length;
        }
        assertEquals(names, aus.codeLength);
        assertEquals(58, aus.firstScore);
        assertEquals(47, aus.secondScore);
        assertEquals(68, aus.thirdScore);
        Channel ind = table.channels[1];
        assertEquals("India", new String(ind.code));
        assertEquals("S Thakur", new String(ind.entries[13].code));
        assertEquals(61, ind.firstScore);
        assertEquals(43, ind.secondScore);
        assertEquals(54, ind.thirdScore);
    }

    @Test
    public void ignoresANoTeamOrAnUnchosenRoster() {
        ChannelTable table = new ChannelTable();
        table.configure(2, 0);
        table.configure(0, -1);
        assertNull(table.channels[0].code);
        assertNull(table.channels[1].code);
    }
}
