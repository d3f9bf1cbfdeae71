import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

/**
 * Starts the game through Main and plays it with keys, as a player would.
 */
class Game {

	static MainPanel start() {
		Main.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame.isVisible())
				return (MainPanel) ((JFrame) frame).getContentPane().getComponent(0);
		}
		return null;
	}

	static void hold(MainPanel panel, int key, long ms) throws InterruptedException {
		panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		Thread.sleep(ms);
		panel.keyReleased(new KeyEvent(panel, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	/**
	 * A button press long enough for a few frames to see it.
	 */
	static void tap(MainPanel panel, int key) throws InterruptedException {
		hold(panel, key, 80);
	}

	/**
	 * One step a key: holds it for less than a step, waits until the hero stands still, then gives
	 * the loop time to handle the tile it reached.
	 */
	static void walk(MainPanel panel, int... keys) throws InterruptedException {
		for (int key : keys) {
			hold(panel, key, 120);
			waitFor(() -> !panel.getHero().isMoving(), 3000);
			Thread.sleep(200);
		}
	}

	static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(10);
		}
		return true;
	}
}
