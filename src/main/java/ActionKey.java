/**
 * State of one key. In the normal mode it is pressed while held; in mode 1 it reports one press
 * until the key is released.
 */
public class ActionKey {
	private static final int NORMAL = 0;
	private static final int DETECT_INITIAL_PRESS_ONLY = 1;

	private static final int RELEASED = 0;
	private static final int PRESSED = 1;
	private static final int WAITING_FOR_RELEASE = 2;

	private int mode;
	private int state = RELEASED;

	public ActionKey() {
		this(NORMAL);
	}

	public ActionKey(int mode) {
		this.mode = mode;
	}

	public synchronized void press() {
		// Key repeat sends more presses while held; they count only after a release.
		if (state != WAITING_FOR_RELEASE) {
			state = PRESSED;
		}
	}

	public synchronized void release() {
		state = RELEASED;
	}

	public synchronized boolean isPressed() {
		if (state == PRESSED) {
			if (mode == DETECT_INITIAL_PRESS_ONLY) {
				state = WAITING_FOR_RELEASE;
			}
			return true;
		}
		return false;
	}

	/**
	 * Drops a pending press; the key counts again after it is released.
	 */
	public synchronized void reset() {
		if (state == PRESSED) {
			state = WAITING_FOR_RELEASE;
		}
	}
}
