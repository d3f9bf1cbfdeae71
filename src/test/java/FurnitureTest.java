/*
 * On map 1 it draws the map into an image of the map's full size and checks the colour at the
 * centre of tile (4,8), where a decoration lies. On map 2 it checks that a door blocks walking and
 * that search finds a treasure.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class FurnitureTest {

	@Test
	void decorationsDoorsAndTreasures() throws InterruptedException {
		MainPanel panel = Game.start();
		Game.walk(panel, KeyEvent.VK_W, KeyEvent.VK_W);
		Canvas field = panel.getMap();
		BufferedImage image = new BufferedImage(field.getWidth(), field.getHeight(), BufferedImage.TYPE_INT_RGB);
		field.draw(image.getGraphics(), 0, 0);
		// The test takes 48 pixels a tile, so 4*48+24 and 8*48+24 hit the centre of tile (4,8);
		// the mask drops the alpha byte that getRGB returns.
		assertEquals(0xe0c000, image.getRGB(4 * 48 + 24, 8 * 48 + 24) & 0xffffff, "the flag at (4,8)");

		Game.walk(panel, KeyEvent.VK_S, KeyEvent.VK_S);
		assertEquals(2, panel.getMap().id);
		Game.walk(panel, KeyEvent.VK_D);
		// A step right onto the door leaves the hero at x 12.
		assertEquals(12, panel.getHeroX(), "the door blocks");
		Game.walk(panel, KeyEvent.VK_S);
		assertTrue(panel.getHero().search() instanceof TreasureEvent);
		assertEquals("medicine", panel.getHero().search().getItemName());
	}
}
