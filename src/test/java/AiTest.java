/*
 * Tests how characters choose moves on the live starting map, with one MainPanel started once and
 * shared by both tests. One test blocks a follower's direct way so that it must go for the hero's
 * previous tile; the other calls tryToPatrol many times and counts the directions it picks.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AiTest {

	static MainPanel panel;

	@BeforeAll
	static void start() {
		panel = Game.start();
	}

	@Test
	void blockedFollowerTakesTheTrail() throws InterruptedException {
		// Two steps right leave the hero at (12,10), so (11,10) becomes its previous tile.
		Game.walk(panel, KeyEvent.VK_D, KeyEvent.VK_D);
		Canvas map = panel.getMap();
		Profile profile = panel.getProfile("shu_soldier");
		// The way up and right from (11,13) toward the hero at (12,10) is blocked.
		for (int[] tile : new int[][] { { 11, 12 }, { 12, 13 } }) {
			Character block = new Character(map, tile[0], tile[1], profile, 0, 0);
			block.type = 2;
			map.addCharacter(block);
		}
		// The follower is added after both blockers, so its direct ways are already taken when its
		// thread first looks.
		Character follower = new Character(map, 11, 13, profile, 3, 0);
		follower.type = 2;
		map.addCharacter(follower);
		assertTrue(Game.waitFor(() -> follower.getX() == 10, 3000), "it aims at the hero's previous tile (11,10)");
	}

	@Test
	void patrolPicksEachFreeDirectionEqually() {
		// Below (9,9) is a wall.
		Character patrol = new Character(panel.getMap(), 9, 9, panel.getProfile("shu_soldier"), 1, 0);
		int[] picks = new int[4];
		// 3000 picks over three open directions give about 1000 each; the band of ±200 allows for
		// random spread, e.g. 870 passes and 780 fails.
		for (int i = 0; i < 3000; i++) {
			patrol.tryToPatrol();
			picks[patrol.getDirection()]++;
		}
		// The wall below (9,9) must never be chosen.
		assertEquals(0, picks[Common.DOWN]);
		for (int dir : new int[] { Common.LEFT, Common.RIGHT, Common.UP }) {
			assertTrue(Math.abs(picks[dir] - 1000) < 200, "direction " + dir + ": " + picks[dir]);
		}
	}
}
