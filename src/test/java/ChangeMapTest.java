/*
 * Walks the hero up twice from the start across a MOVE tile into map 1. It checks the arrival
 * tile, the mounted hero code, the music and the JUMP that fired there. One more step up must
 * return to the very same map 0 object, at (11,8), with the unmounted code.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class ChangeMapTest {

	@Test
	void moveTilesCarryTheHeroBetweenMaps() throws InterruptedException {
		MainPanel panel = Game.start();
		Canvas camp = panel.getMap();
		Game.walk(panel, KeyEvent.VK_W, KeyEvent.VK_W);

		Canvas field = panel.getMap();
		assertEquals(1, field.id);
		assertEquals(3, panel.getHeroX());
		assertEquals(10, panel.getHeroY());
		assertEquals("zhaoyun_m", panel.getHero().code, "mounted on map 1");
		assertEquals("field", field.getBgmName());
		assertTrue(Game.waitFor(() -> field.getCharacters().stream().anyMatch(c -> c.type == 2), 1000),
				"the JUMP on the arrival tile fired");
		// The fired JUMP leaves no event on the arrival tile.
		assertNull(field.checkEvent(3, 10));

		Game.walk(panel, KeyEvent.VK_W);
		// assertSame requires the first map object to be reused, not rebuilt.
		assertSame(camp, panel.getMap());
		assertEquals(11, panel.getHeroX());
		assertEquals(8, panel.getHeroY());
		assertEquals("zhaoyun", panel.getHero().code);
	}
}
