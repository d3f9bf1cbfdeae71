/*
 * Walks the hero from (10,10) and checks that the friend below and the wall on the left block it,
 * that two steps right succeed, that its speed drops from 4.0 to 3.0 on tile code 4, and that the
 * view follows it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class WalkTest {

	@Test
	void heroWalksTileByTileAndIsBlocked() throws InterruptedException {
		MainPanel panel = Game.start();
		Game.walk(panel, KeyEvent.VK_S);
		assertEquals(10, panel.getHeroY(), "the friend below blocks");
		Game.walk(panel, KeyEvent.VK_A);
		assertEquals(10, panel.getHeroX(), "the wall on the left blocks");

		Game.walk(panel, KeyEvent.VK_D);
		assertEquals(11, panel.getHeroX());
		assertEquals(4.0, panel.getHero().getSpeed());
		Game.walk(panel, KeyEvent.VK_D);
		assertEquals(12, panel.getHeroX());
		assertEquals(3.0, panel.getHero().getSpeed(), "tile code 4 slows the hero");

		// The view keeps the hero 480 px from the left and 360 px from the top: x 12 gives
		// 12*48-480 = 96, and y 10 gives 10*48-360 = 120.
		assertTrue(Game.waitFor(() -> panel.offsetX == 12 * 48 - 480, 1000), "the view follows");
		assertEquals(10 * 48 - 360, panel.offsetY);

		Canvas map = panel.getMap();
		// x -1 and x equal to getCol both lie off the map, so isHit must report them as blocked.
		assertTrue(map.isHit(-1, 10) && map.isHit(map.getCol(), 10), "the map's edge blocks");
	}
}
