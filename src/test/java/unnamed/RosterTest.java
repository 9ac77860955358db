/*
 * Fills rosters from the game's data with ChannelTable.configure and checks names, per-player
 * levels, a player's flags, the summed name length and the three team ratings for two teams. A
 * second test shows that a team index of 2 or a roster of -1 leaves the slot with no name.
 */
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
        // Each call fills the channel slot given by its first argument from the roster given by
        // its second.
        table.configure(0, 0);
        table.configure(1, 1);
        Channel aus = table.channels[0];
        assertEquals("Australia", new String(aus.name));
        assertEquals("D Warner", new String(aus.players[0].name));
        assertEquals(198656, aus.players[0].flags);
        Channel.Player cummins = aus.players[7];
        assertEquals("P Cummins", new String(cummins.name));
        assertEquals(2, cummins.battingLevel);
        assertEquals(0, cummins.bowlingLevel);
        assertEquals(1, cummins.thirdLevel);
        int names = 0;
        // namesLength must equal the summed name lengths of the 14 players.
        for (int i = 0; i < 14; ++i) {
            names += aus.players[i].name.length;
        }
        assertEquals(names, aus.namesLength);
        assertEquals(58, aus.battingRating);
        assertEquals(47, aus.bowlingRating);
        assertEquals(68, aus.thirdScore);
        Channel ind = table.channels[1];
        assertEquals("India", new String(ind.name));
        assertEquals("S Thakur", new String(ind.players[13].name));
        assertEquals(61, ind.battingRating);
        assertEquals(43, ind.bowlingRating);
        assertEquals(54, ind.thirdScore);
    }

    @Test
    public void ignoresANoTeamOrAnUnchosenRoster() {
        ChannelTable table = new ChannelTable();
        // Neither call fills a slot, so both names stay null.
        table.configure(2, 0);
        table.configure(0, -1);
        assertNull(table.channels[0].name);
        assertNull(table.channels[1].name);
    }
}
