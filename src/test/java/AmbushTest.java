/*
 * Walks the hero onto a JUMP tile on map 1 and checks that its characters join the map once, that
 * one of them speaks, and that the ambush begins to move after the dialog is closed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class AmbushTest {

	@Test
	void jumpTileBringsItsCharactersOnce() throws InterruptedException {
		MainPanel panel = Game.start();
		Game.walk(panel, KeyEvent.VK_W, KeyEvent.VK_W);
		Canvas field = panel.getMap();
		// Waits until the JUMP on the arrival tile (3,10) has fired, so the count taken next
		// already includes its characters.
		assertTrue(Game.waitFor(() -> field.checkEvent(3, 10) == null, 1000));
		int before = field.getCharacters().size();

		Game.walk(panel, KeyEvent.VK_D, KeyEvent.VK_D);
		assertEquals(5, panel.getHeroX());
		assertTrue(Game.waitFor(panel.messageWindow::isVisible, 1000), "the officer speaks");
		// This JUMP brings two characters, and its event is gone from (5,10) afterwards.
		assertTrue(Game.waitFor(() -> field.getCharacters().size() == before + 2, 1000));
		assertTrue(field.checkEvents(5, 10).isEmpty(), "it fires once");

		Character officer = field.checkCharacter(7, 9);
		// Sleeping past the dialog's freeze lets the space tap close it.
		Thread.sleep(400);
		Game.tap(panel, KeyEvent.VK_SPACE);
		assertTrue(Game.waitFor(() -> officer.getX() != 7 || officer.getY() != 9, 3000), "the ambush acts");
	}
}
