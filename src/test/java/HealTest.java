/*
 * Checks that the hero's HP rises only while it stands on tile code 17, and only up to MAXHP.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class HealTest {

	@Test
	void healingTileRestoresUpToTheMaximum() throws InterruptedException {
		MainPanel panel = Game.start();
		Character hero = panel.getHero();
		hero.HP = hero.MAXHP - 4;
		// 600 ms on the start tile must leave HP unchanged.
		Thread.sleep(600);
		assertEquals(hero.MAXHP - 4, hero.HP, "no healing off the tile");

		Game.walk(panel, KeyEvent.VK_W);
		assertEquals(17, panel.getMap().matrix[panel.getHeroX()][panel.getHeroY()]);
		assertTrue(Game.waitFor(() -> hero.HP == hero.MAXHP, 2000));
		// Another 600 ms at full HP shows that HP does not go above MAXHP.
		Thread.sleep(600);
		assertEquals(hero.MAXHP, hero.HP);
	}
}
