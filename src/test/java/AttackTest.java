/*
 * Uses the hero's attack key K on enemies placed at (11,10), beside the hero, to check a kill, a
 * miss and a parry. The same hero, map and CHARGE carry from part to part, so their order matters.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class AttackTest {

	@Test
	void aKillRaisesKillHealsAndCharges() throws InterruptedException {
		MainPanel panel = Game.start();
		Canvas map = panel.getMap();
		Character hero = panel.getHero();
		Character enemy = new Character(map, 11, 10, panel.getProfile("wei_soldier"), 0, Common.LEFT);
		enemy.type = 1;
		// One HP makes the first hit fatal.
		enemy.HP = 1;
		map.addCharacter(enemy);
		hero.HP = hero.MAXHP - 100;

		Game.tap(panel, KeyEvent.VK_K);
		assertTrue(Game.waitFor(() -> !map.getCharacters().contains(enemy), 5000), "the fallen enemy leaves");
		assertEquals(0, enemy.HP);
		assertEquals(1, hero.killed);
		// A kill heals a tenth of the fallen enemy's MAXHP, e.g. a MAXHP of 300 adds 30; taking
		// 100 HP off first leaves room for the heal.
		assertEquals(hero.MAXHP - 100 + enemy.MAXHP / 10, hero.HP);
		// CHARGE after this one kill is expected to read 55; the next part checks that a miss
		// keeps it there.
		assertEquals(55, hero.CHARGE);

		Game.tap(panel, KeyEvent.VK_K);
		assertTrue(Game.waitFor(hero::isInAttack, 1000));
		assertTrue(Game.waitFor(() -> !hero.isInAttack(), 3000));
		assertEquals(55, hero.CHARGE, "a miss adds nothing");

		// A guard mid-attack against a friend cannot parry the hero; against the hero it can.
		Character guard = new Character(map, 11, 10, panel.getProfile("wei_guard"), 0, Common.LEFT);
		guard.type = 1;
		map.addCharacter(guard);
		Character friend = new Character(map, 12, 10, panel.getProfile("shu_soldier"), 0, Common.LEFT);
		friend.type = 2;
		map.addCharacter(friend);
		hero.ATK = -1000;
		guard.attack(friend);
		Game.tap(panel, KeyEvent.VK_K);
		assertTrue(Game.waitFor(() -> guard.HP < guard.MAXHP, 3000), "the hit lands");
		int hp = guard.HP;
		// The result is not asserted: this only waits for both attacks to end before the guard
		// turns on the hero.
		Game.waitFor(() -> !hero.isInAttack() && !guard.isInAttack(), 5000);
		guard.attack(hero);
		Game.tap(panel, KeyEvent.VK_K);
		assertTrue(Game.waitFor(hero::isInAttack, 1000));
		assertTrue(Game.waitFor(() -> !hero.isInAttack(), 3000));
		// Against the hero, the guard's HP must stay where the landed hit left it.
		assertEquals(hp, guard.HP, "the hit is parried");
	}
}
