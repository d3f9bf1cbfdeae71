/*
 * Checks, on the running game's starting map, that camp-born characters are friends with their
 * camp's move type, that patrols start moving, that an added enemy archer wears the hero down from
 * range, and that an added enemy with a message speaks only once. Each check polls live state with
 * Game.waitFor, so it depends on background threads finishing within its timeout.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ActTest {

	@Test
	void campsPlaceFriendsThatPatrolAndEnemiesShootAndSpeak() throws InterruptedException {
		MainPanel panel = Game.start();
		Canvas map = panel.getMap();
		ArrayList<Character> patrols = new ArrayList<Character>();
		ArrayList<Integer> startX = new ArrayList<Integer>();
		for (Character c : map.getCharacters()) {
			if (c.camp == null)
				continue;
			assertEquals(2, c.type);
			assertEquals("shu_soldier", c.code);
			assertEquals(c.camp.moveType, c.getMoveType());
			if (c.getMoveType() == 1) {
				patrols.add(c);
				// Packs a tile into one int as x*100+y, e.g. (12,7) becomes 1207; two tiles stay
				// distinct only while y is below 100.
				startX.add(c.getX() * 100 + c.getY());
			}
		}
		assertTrue(Game.waitFor(() -> {
			for (int i = 0; i < patrols.size(); i++) {
				if (patrols.get(i).getX() * 100 + patrols.get(i).getY() != startX.get(i))
					return true;
			}
			return false;
		}, 5000), "a patrol moves");

		Character hero = panel.getHero();
		// Move type 8 and facing UP are passed as they stand; the test expects this archer at
		// (10,13) to hurt the hero at (10,10), three tiles away, within five seconds.
		Character archer = new Character(map, 10, 13, panel.getProfile("wei_archer"), 8, Common.UP);
		archer.type = 1;
		map.addCharacter(archer);
		assertTrue(Game.waitFor(() -> hero.HP < hero.MAXHP, 5000), "the archer hits from three tiles");

		Character officer = new Character(map, 12, 12, panel.getProfile("wei_guard"), 0, Common.LEFT);
		officer.type = 1;
		officer.setMessage("Halt!");
		map.addCharacter(officer);
		assertTrue(Game.waitFor(panel.messageWindow::isVisible, 1000), "an enemy within 2 tiles speaks");
		// 400 ms outlasts MessageWindow's 300 ms freeze, so the space tap that follows can close
		// the dialog.
		Thread.sleep(400);
		Game.tap(panel, KeyEvent.VK_SPACE);
		Thread.sleep(300);
		// The officer is still near the hero after 300 ms, so a hidden window shows it did not
		// speak again.
		assertFalse(panel.messageWindow.isVisible(), "it speaks once");
	}
}
