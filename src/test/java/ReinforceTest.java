/*
 * For each of the two camps on the starting map, kills one member and expects the camp to refill
 * to its earlier count, with currentNumber equal to that count.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashSet;

import org.junit.jupiter.api.Test;

class ReinforceTest {

	@Test
	void campsReplaceTheirFallen() throws InterruptedException {
		MainPanel panel = Game.start();
		Canvas map = panel.getMap();
		// The set keeps one entry for each camp, however many of its members are met.
		LinkedHashSet<Camp> camps = new LinkedHashSet<Camp>();
		for (Character c : map.getCharacters()) {
			if (c.camp != null)
				camps.add(c.camp);
		}
		assertEquals(2, camps.size());
		for (Camp camp : camps) {
			Character fallen = map.getCharacters().stream().filter(c -> c.camp == camp).findFirst().get();
			long before = map.getCharacters().stream().filter(c -> c.camp == camp).count();
			// HP is drained first, so kill meets a character already at zero.
			fallen.reduceHP(fallen.HP);
			fallen.kill();
			assertTrue(Game.waitFor(() -> !map.getCharacters().contains(fallen), 3000));
			assertTrue(Game.waitFor(() -> map.getCharacters().stream().filter(c -> c.camp == camp).count() == before, 1000),
					"maxNumber " + camp.maxNumber);
			assertEquals(before, camp.currentNumber);
		}
	}
}
