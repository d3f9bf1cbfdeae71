import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * The dialog box at the bottom of the screen. A dialog asked for while another shows waits its
 * turn.
 */
public class MessageWindow {

	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 16);
	private static final int FACE_SIZE = 64;
	private static final int LINE_HEIGHT = 20;
	private static final int LINES_PER_PAGE = 4;
	private static final int FREEZE_TIME = 300;

	public MainPanel panel;
	public volatile boolean isFrozen;

	private Rectangle rect;
	private ArrayList<Character> speakers = new ArrayList<Character>();
	private ArrayList<Integer> modes = new ArrayList<Integer>();
	private Character speaker;
	private int mode;
	private Image face;
	private ArrayList<String> lines = new ArrayList<String>();
	private int page;
	private volatile boolean visible;

	public MessageWindow(Rectangle rect) {
		this.rect = rect;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Mode 0 shows the character's message; mode 2 shows its retreat message up to the "/", with
	 * its retreat face.
	 */
	public synchronized void setDialog(Character c, int mode) {
		speakers.add(c);
		modes.add(mode);
		if (!visible)
			showNext();
	}

	private void showNext() {
		speaker = speakers.remove(0);
		mode = modes.remove(0);
		if (mode == 2) {
			wrap(speaker.getRetreatMessage().split("/")[0]);
			face = speaker.getProfile().face_retreat;
		} else {
			wrap(speaker.getMessage());
			face = speaker.getProfile().face;
		}
		page = 0;
		visible = true;
		// A short freeze keeps the press that opened the dialog from also turning its page.
		isFrozen = true;
		new Thread() {
			public void run() {
				try {
					sleep(FREEZE_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				isFrozen = false;
			}
		}.start();
	}

	/**
	 * Breaks the text into lines as wide as the box leaves beside the face, at the last space
	 * where there is one.
	 */
	private void wrap(String text) {
		FontMetrics metrics = panel.getFontMetrics(FONT);
		int width = rect.width - FACE_SIZE - 36;
		lines.clear();
		String line = "";
		for (int i = 0; i < text.length(); i++) {
			if (metrics.stringWidth(line + text.charAt(i)) > width) {
				int space = line.lastIndexOf(' ');
				if (space > 0) {
					lines.add(line.substring(0, space));
					line = line.substring(space + 1);
				} else {
					lines.add(line);
					line = "";
				}
			}
			line += text.charAt(i);
		}
		lines.add(line);
	}

	/**
	 * Shows the next page; returns true when there was none.
	 */
	public synchronized boolean nextPage() {
		if ((page + 1) * LINES_PER_PAGE >= lines.size())
			return true;
		page++;
		return false;
	}

	/**
	 * Closes the dialog, or shows the next one waiting. A closed retreat message lets its
	 * character go on.
	 */
	public synchronized void hide() {
		if (mode == 2)
			speaker.retreatMessagePlayed = true;
		visible = false;
		if (!speakers.isEmpty())
			showNext();
	}

	public synchronized void draw(Graphics g) {
		if (!visible)
			return;
		g.setColor(Color.BLACK);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		g.setColor(Color.WHITE);
		g.drawRect(rect.x, rect.y, rect.width, rect.height);
		g.drawImage(face, rect.x + 8, rect.y + 8, FACE_SIZE, FACE_SIZE, null);
		g.setFont(FONT);
		// The speaker's name heads the page's lines.
		g.setColor(Color.YELLOW);
		g.drawString(speaker.name, rect.x + FACE_SIZE + 20, rect.y + LINE_HEIGHT);
		g.setColor(Color.WHITE);
		int first = page * LINES_PER_PAGE;
		for (int i = first; i < Math.min(first + LINES_PER_PAGE, lines.size()); i++) {
			g.drawString(lines.get(i), rect.x + FACE_SIZE + 20, rect.y + (i - first + 2) * LINE_HEIGHT);
		}
	}
}
