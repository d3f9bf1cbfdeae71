import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * A map: tile codes, the characters on each tile, its events, decorations, image and music name.
 */
public class Canvas implements Common {

	public int id;
	public MainPanel panel;
	public int[][] matrix;
	public Vector<Character>[][] charmap;

	private int col;
	private int row;
	private BufferedImage image;
	private String bgmName;

	private Vector<Character> characters = new Vector<Character>();
	private ArrayList<Event> events = new ArrayList<Event>();
	private ArrayList<Dynamic> dynamics = new ArrayList<Dynamic>();

	public Canvas(int id, String mapFile, String imageFile, String eventFile, String bgmName, MainPanel panel) {
		this.id = id;
		this.panel = panel;
		this.bgmName = bgmName;
		// The tiles are read first: characters built by the events look at them.
		loadMap(mapFile);
		loadEvent(eventFile);
		try {
			image = ImageIO.read(getClass().getResource(imageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first line is "col,row", then row lines of col comma-separated tile codes.
	 */
	private void loadMap(String filename) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(filename), "GB18030"))) {
			StringTokenizer st = new StringTokenizer(readLine(br), ",");
			col = Integer.parseInt(st.nextToken());
			row = Integer.parseInt(st.nextToken());
			matrix = new int[col][row];
			charmap = new Vector[col][row];
			for (int y = 0; y < row; y++) {
				st = new StringTokenizer(readLine(br), ",");
				for (int x = 0; x < col; x++) {
					matrix[x][y] = Integer.parseInt(st.nextToken());
					charmap[x][y] = new Vector<Character>();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One event, character, camp or decoration a line. JUMPCHARA lines belong to the JUMP above
	 * them and join the map only when it fires.
	 */
	private void loadEvent(String filename) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(filename), "GB18030"))) {
			String line;
			JumpEvent jump = null;
			while ((line = readLine(br)) != null) {
				StringTokenizer st = new StringTokenizer(line, ",");
				String kind = st.nextToken();
				if (kind.equals("CAMP")) {
					String type = st.nextToken();
					int x = Integer.parseInt(st.nextToken());
					int y = Integer.parseInt(st.nextToken());
					Profile profile = panel.getProfile(st.nextToken());
					int moveType = Integer.parseInt(st.nextToken());
					new Camp(type, this, x, y, profile, moveType, Integer.parseInt(st.nextToken()));
					continue;
				}
				int x = Integer.parseInt(st.nextToken());
				int y = Integer.parseInt(st.nextToken());
				if (kind.equals("MOVE")) {
					int chipNo = Integer.parseInt(st.nextToken());
					int destMapNo = Integer.parseInt(st.nextToken());
					int destX = Integer.parseInt(st.nextToken());
					events.add(new MoveEvent(x, y, chipNo, destMapNo, destX, Integer.parseInt(st.nextToken())));
				} else if (kind.equals("JUMP")) {
					jump = new JumpEvent(x, y);
					events.add(jump);
				} else if (kind.equals("JUMPCHARA")) {
					jump.characters.add(readCharacter(x, y, st));
				} else if (kind.equals("CHARA")) {
					addCharacter(readCharacter(x, y, st));
				} else if (kind.equals("DYNAMIC")) {
					dynamics.add(new Dynamic(x, y, st.nextToken()));
				} else if (kind.equals("TREASURE")) {
					events.add(new TreasureEvent(x, y, st.nextToken()));
				} else if (kind.equals("DOOR")) {
					events.add(new DoorEvent(x, y));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fields after x and y: profileCode,moveType,direction,type[,message[,retreatMessage]].
	 */
	private Character readCharacter(int x, int y, StringTokenizer st) {
		Profile profile = panel.getProfile(st.nextToken());
		int moveType = Integer.parseInt(st.nextToken());
		Character c = new Character(this, x, y, profile, moveType, Integer.parseInt(st.nextToken()));
		c.type = Integer.parseInt(st.nextToken());
		if (st.hasMoreTokens())
			c.setMessage(st.nextToken());
		if (st.hasMoreTokens())
			c.setRetreatMessage(st.nextToken());
		return c;
	}

	/**
	 * The next line that is neither blank nor a "#" comment, or null at the end.
	 */
	private String readLine(BufferedReader br) throws IOException {
		String line;
		while ((line = br.readLine()) != null) {
			if (!line.equals("") && !line.startsWith("#"))
				break;
		}
		return line;
	}

	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}

	public int getWidth() {
		return col * CS;
	}

	public int getHeight() {
		return row * CS;
	}

	public String getBgmName() {
		return bgmName;
	}

	private boolean isOut(int x, int y) {
		return x < 0 || y < 0 || x >= col || y >= row;
	}

	/**
	 * Off the map, a wall (code 1), any character, and a blocking event such as a door all block.
	 */
	public boolean isHit(int x, int y) {
		if (isOut(x, y) || matrix[x][y] == 1 || checkCharacter(x, y) != null)
			return true;
		for (Event e : checkEvents(x, y)) {
			if (e.isHit)
				return true;
		}
		return false;
	}

	public Character checkCharacter(int x, int y) {
		if (isOut(x, y))
			return null;
		Vector<Character> cell = charmap[x][y];
		// Other threads move characters, so the test and the read are done under the cell's lock.
		synchronized (cell) {
			if (cell.isEmpty())
				return null;
			return cell.get(0);
		}
	}

	public Event checkEvent(int x, int y) {
		ArrayList<Event> found = checkEvents(x, y);
		return found.isEmpty() ? null : found.get(0);
	}

	public ArrayList<Event> checkEvents(int x, int y) {
		ArrayList<Event> found = new ArrayList<Event>();
		for (Event e : events) {
			if (e.x == x && e.y == y)
				found.add(e);
		}
		return found;
	}

	public void removeEvent(Event e) {
		events.remove(e);
	}

	public Vector<Character> getCharacters() {
		return characters;
	}

	public void addCharacter(Character c) {
		characters.add(c);
		charmap[c.getX()][c.getY()].add(c);
	}

	/**
	 * A character that came from a camp makes the camp send reinforcements.
	 */
	public void removeCharacter(Character c) {
		characters.remove(c);
		charmap[c.getX()][c.getY()].remove(c);
		if (c.camp != null) {
			c.camp.currentNumber--;
			c.camp.callReinforce();
		}
	}

	public void startMapThreads() {
		for (int i = 0; i < characters.size(); i++) {
			characters.get(i).startThread();
		}
	}

	public void pauseMapThreads() {
		for (int i = 0; i < characters.size(); i++) {
			characters.get(i).pauseThread();
		}
	}

	public void stopMapThreads() {
		for (int i = 0; i < characters.size(); i++) {
			characters.get(i).stopThread();
		}
	}

	/**
	 * The map image, its decorations, then each character with its HP bar. Characters are walked
	 * by index because other threads add and remove them.
	 */
	public void draw(Graphics g, int offsetX, int offsetY) {
		g.drawImage(image, -offsetX, -offsetY, null);
		for (Dynamic d : dynamics) {
			g.drawImage(d.image, d.x * CS - offsetX, d.y * CS - offsetY, null);
		}
		for (int i = 0; i < characters.size(); i++) {
			Character c = characters.get(i);
			if (c.isRetreating()) {
				c.drawRetreat(g, offsetX, offsetY);
			} else if (c.isInAttack()) {
				c.drawAttack(g, offsetX, offsetY);
				// Ranged attackers other than the hero show their shot.
				if (c.type != 0 && (c.ATKTYPE == 2 || c.ATKTYPE == 3))
					c.drawArrow(g, offsetX, offsetY);
			} else {
				c.draw(g, offsetX, offsetY);
			}
			c.displayHP();
		}
	}
}
