/*
 * Checks the L key's charge: below five CHARGE it does nothing, and otherwise it costs five and
 * carries the hero from (11,10) to (12,10) in the direction it faces.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class ChargeTest {

	@Test
	void chargeCostsFiveAndCarriesTheHeroForward() throws InterruptedException {
		MainPanel panel = Game.start();
		Game.walk(panel, KeyEvent.VK_D);
		Character hero = panel.getHero();

		hero.CHARGE = 4;
		Game.tap(panel, KeyEvent.VK_L);
		// 200 ms gives the loop time to act before the test asserts that nothing happened.
		Thread.sleep(200);
		assertFalse(hero.isInAttack(), "too little CHARGE");
		assertEquals(4, hero.CHARGE);

		hero.CHARGE = 50;
		Game.tap(panel, KeyEvent.VK_L);
		// There is no wait here: the attack and its cost must already apply by the end of the 80
		// ms tap.
		assertTrue(hero.isInAttack());
		assertEquals(45, hero.CHARGE);
		assertTrue(Game.waitFor(() -> panel.getHeroX() == 12, 2000), "the charge moves the hero the way it faces");
	}
}
