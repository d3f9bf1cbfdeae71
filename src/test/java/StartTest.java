/*
 * Checks the opening state: map 0, the hero at (10,10) with its profile's full HP, and the map's
 * music named "camp".
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void opensOnTheCampWithTheHeroAndItsMusic() {
		MainPanel panel = Game.start();
		assertEquals(0, panel.getMap().id);
		assertEquals(10, panel.getHeroX());
		assertEquals(10, panel.getHeroY());
		Character hero = panel.getHero();
		assertEquals(panel.getProfile("zhaoyun").HP, hero.HP);
		assertEquals("camp", panel.getMap().getBgmName());
	}
}
