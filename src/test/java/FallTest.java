/*
 * Kills the hero and checks that it stays in place until its retreat message is closed, then comes
 * back as a new Character at (10,10) with full HP and half its MAXCHARGE. It then walks to map 2,
 * kills a character found there by its code, and expects heroId to become 1 and the hero's code to
 * change.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class FallTest {

	@Test
	void fallenHeroRevivesAndXiahouEnsFallChangesTheHero() throws InterruptedException {
		MainPanel panel = Game.start();
		Character hero = panel.getHero();
		// HP is drained to zero before kill, as the other tests do when they fell a character.
		hero.reduceHP(hero.HP);
		hero.kill();
		assertTrue(Game.waitFor(panel.messageWindow::isVisible, 3000), "the retreat message shows");
		assertTrue(hero.isRetreating());
		// A full second with the message still open shows that the hero is not replaced before the
		// dialog closes.
		Thread.sleep(1000);
		assertSame(hero, panel.getHero(), "the hero waits for its message to close");
		Game.tap(panel, KeyEvent.VK_SPACE);
		assertTrue(Game.waitFor(() -> panel.getHero() != hero, 3000));
		Character revived = panel.getHero();
		assertEquals(revived.MAXHP, revived.HP);
		assertEquals(revived.MAXCHARGE / 2, revived.CHARGE);
		assertEquals(10, panel.getHeroX());
		assertEquals(10, panel.getHeroY());

		Game.walk(panel, KeyEvent.VK_W, KeyEvent.VK_W, KeyEvent.VK_S, KeyEvent.VK_S);
		Canvas villege = panel.getMap();
		assertEquals(2, villege.id);
		Character xiahouen = villege.getCharacters().stream().filter(c -> c.code.equals("xiahouen")).findFirst().get();
		xiahouen.reduceHP(xiahouen.HP);
		xiahouen.kill();
		assertTrue(Game.waitFor(panel.messageWindow::isVisible, 3000));
		// Waits past the dialog's 300 ms freeze before the closing tap.
		Thread.sleep(400);
		Game.tap(panel, KeyEvent.VK_SPACE);
		assertTrue(Game.waitFor(() -> !villege.getCharacters().contains(xiahouen), 3000));
		assertTrue(Game.waitFor(() -> panel.getHero().code.equals("zhaoyun1"), 3000));
		assertEquals(1, panel.heroId);
	}
}
