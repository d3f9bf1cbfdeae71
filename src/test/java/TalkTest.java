/*
 * Talks with the friend below the hero at (10,11) and checks that it turns up toward the hero and
 * that the map ignores walking while the dialog is open. A tap during the freeze is lost, so K
 * then shows page two and L closes the dialog. With nobody in front, space shows the hero's own
 * message.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class TalkTest {

	@Test
	void friendAnswersAndTheWindowPagesAndCloses() throws InterruptedException {
		MainPanel panel = Game.start();
		MessageWindow window = panel.messageWindow;
		Character friend = panel.getMap().checkCharacter(10, 11);

		Game.tap(panel, KeyEvent.VK_SPACE);
		assertTrue(Game.waitFor(window::isVisible, 1000));
		assertEquals(Common.UP, friend.getDirection(), "the friend turns to the hero");
		// This tap falls within the freeze after the dialog opens, so it does not turn the page.
		Game.tap(panel, KeyEvent.VK_SPACE);
		Game.walk(panel, KeyEvent.VK_D);
		assertEquals(10, panel.getHeroX(), "the map is frozen");

		// 400 ms outlasts the 300 ms freeze, so the taps that follow count.
		Thread.sleep(400);
		Game.tap(panel, KeyEvent.VK_K);
		assertTrue(window.isVisible(), "the press right after opening was dropped, so this shows page two");
		// No page is left after page two, so the test expects this tap to close the dialog.
		Game.tap(panel, KeyEvent.VK_L);
		assertFalse(window.isVisible());

		Game.walk(panel, KeyEvent.VK_D);
		Game.tap(panel, KeyEvent.VK_SPACE);
		assertTrue(Game.waitFor(window::isVisible, 1000), "nobody in front: the hero's own message");
		Thread.sleep(400);
		Game.tap(panel, KeyEvent.VK_SPACE);
		assertFalse(window.isVisible());
	}
}
