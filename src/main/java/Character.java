/*
 * Models one unit on the grid map. It copies its stats from a Profile and keeps both a cell
 * position (x, y) and a pixel position (px, py); move() advances the pixel position toward the
 * next cell. The tryTo methods decide the next step by setting a direction and calling setMoving.
 * Combat and retreat run on animation threads: startThread launches NormalThread, attack replaces
 * it with AttackThread, and kill replaces it with RetreatThread, all through the shared
 * threadAnime field. These threads and the draw methods share count as the frame index, and
 * inAttack and isRetreating decide which loop keeps running.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * CS and the direction constants DOWN, LEFT, RIGHT and UP are used unqualified and come through
 * Common; the code uses the directions to index four-element arrays, so they lie in 0..3.
 */
public class Character implements Common {

	public static final int MIN_SPEED = 6;

	/**
	 * Largest square radius that searchForEnemy scans around the unit.
	 */
	public static final int RANGE_GUARD = 3;
	/**
	 * Half-width of the square around the origin cell (ox, oy) that patrol keeps the unit inside.
	 */
	public static final int RANGE_PATROL = 5;
	/**
	 * tryToPatrol, tryToChase and tryToFollow scale these base chances by 6/speed, so at speed 3
	 * PROB_FOLLOW becomes 0.5 per call. PROB_ATTACK is used unscaled.
	 */
	public static final double PROB_PATROL = 0.025;
	public static final double PROB_ATTACK = 0.5;
	public static final double PROB_CHASE = 0.05;
	public static final double PROB_FOLLOW = 0.25;

	/**
	 * Lowest chance of a parry; isParried raises it by the ATK difference.
	 */
	public static final double PROB_MIN_PARRY = 0.05;

	private Random rand = new Random();

	private MainPanel panel;
	private MessageWindow messageWindow;

	private WaveEngine waveEngine = new WaveEngine();
	/**
	 * Each name is loaded from /sound/<name>.wav and later played by the same name.
	 */
	private static final String[] soundNames = { "attack0", "attack1", "miss", "parry", "retreat", "revive", "die" };

	private Profile profile;
	/**
	 * These defaults are overwritten from the Profile in the constructor, except MAXCHARGE and
	 * CHARGE. CHARGE starts at half of MAXCHARGE and increaseCharge keeps it at or below
	 * MAXCHARGE.
	 */
	public int MAXHP = 100;
	public int HP = MAXHP;
	public int MAXCHARGE = 100;
	public int CHARGE = MAXCHARGE / 2;
	public int ATK = 50;
	public int DEF = 50;
	public int AGL = 50;
	public int SPD = 3;
	public int ATKTYPE = 1;
	/**
	 * [0] is the delay per attack frame and [1] is the recovery pause after a non-type-0 attack.
	 * Both are inversely proportional to AGL: with AGL 50 they are 200 ms and 1000 ms.
	 */
	private int[] AtkIntervals = new int[2];
	public String code;
	public String name;
	public String animeCode;
	/**
	 * Each pair holds a plain sheet and an _m sheet; the draw methods use the _m sheet only when
	 * the unit faces RIGHT.
	 */
	private BufferedImage mov_img;
	private BufferedImage movm_img;
	private BufferedImage atk_img;
	private BufferedImage atkm_img;
	public Camp camp;
	/**
	 * isEnemy reads this value: type 1 is hostile to types 0 and 2, and types 0 and 2 are hostile
	 * to type 1. Type 0 also takes its own branches in AttackThread and RetreatThread.
	 */
	public int type;

	/**
	 * Maps a tile value of map.matrix to a speed cap for that tile. With SPD 5, tiles 4, 6 and 11
	 * cap speed at 3, and tiles 5 and 7 cap it at 2.
	 */
	public HashMap<Integer, Double> speedMap = new HashMap<>();

	private Canvas map;
	/**
	 * Current cell. ox and oy keep the cell passed to the constructor even when the unit was
	 * shifted off a blocked start cell.
	 */
	private int x;
	private int y;
	private int ox;
	private int oy;
	private int tx;
	private int ty;
	/**
	 * Target cell captured when a non-type-0 unit starts an attack. It stays -1 otherwise and is
	 * read by drawArrow.
	 */
	private int ax;
	private int ay;
	/**
	 * Pixel position of the sprite. It equals the cell position times CS except while a step is in
	 * progress.
	 */
	private int px;
	private int py;

	private int direction;
	private int lastdirection;
	/**
	 * Animation frame shared by the threads and the draw methods: NormalThread cycles 0 to 1,
	 * AttackThread counts 0 to 3, and RetreatThread cycles 0 to 1.
	 */
	private int count;
	private double speed;
	private boolean inAttack;
	private boolean charging;
	private Character attackingChar;

	private boolean isRetreating;

	private boolean isToRemove;

	private boolean isMoving;
	/**
	 * Pixels advanced toward the next cell. A step completes once this reaches CS.
	 */
	private int moveLength;
	/**
	 * Every completed step appends the new cell here, in order; followToward reads the
	 * second-to-last entry.
	 */
	private ArrayList<Integer[]> recordLocs = new ArrayList<>();
	/**
	 * Compared against 3 in followToward and against 8 in tryToAttack and AttackThread; a hit may
	 * set it to 2.
	 */
	private int moveType;
	private String message;
	private String retreatMessage;

	public boolean retreatMessagePlayed;
	public boolean hasTalked;

	public boolean isTalking;

	public int killed;

	/**
	 * The only animation thread that attack, kill and remove interrupt before replacing it.
	 */
	private Thread threadAnime;
	/**
	 * Boxed flags read by the threads without locking. A NullPointerException inside the thread
	 * loops ends those loops.
	 */
	private Boolean isAlive = false;
	private Boolean isAwake = false;

	/**
	 * Does not add this unit to map.charmap, but the move methods remove it from and add it to
	 * charmap[x][y], so it must already be listed at its cell before it moves.
	 */
	public Character(Canvas map, int x, int y, Profile profile, int moveType, int direction) {
		this.map = map;
		this.panel = map.panel;
		this.messageWindow = map.panel.messageWindow;
		this.ox = x;
		this.oy = y;
		this.profile = profile;
		this.setDirection(direction);
		this.moveType = moveType;

		this.code = profile.code;
		this.name = profile.name;
		this.animeCode = profile.animeCode;

		this.MAXHP = profile.HP;
		this.HP = MAXHP;
		this.ATK = profile.ATK;
		this.DEF = profile.DEF;
		this.AGL = profile.AGL;
		this.ATKTYPE = profile.ATKTYPE;
		// Example: AGL 40 gives 250 and 1250.
		this.AtkIntervals[0] = (int) Math.floor(10000.0 / AGL);
		this.AtkIntervals[1] = (int) Math.floor(50000.0 / AGL);

		this.SPD = profile.SPD;
		// The caps are one below SPD, so a unit with SPD 3 moves at 2 on all five tiles.
		this.speedMap.put(4, (double) Math.min(SPD - 1, 3));
		this.speedMap.put(5, (double) Math.min(SPD - 1, 2));
		this.speedMap.put(6, (double) Math.min(SPD - 1, 3));
		this.speedMap.put(7, (double) Math.min(SPD - 1, 2));
		this.speedMap.put(11, (double) Math.min(SPD - 1, 3));

		if (map.isHit(x, y)) {
			// start cell is blocked: search outward for a free cell
			for (int i = 1;; i++) {
				// The radius i grows with the same check order each round (+x, -x, +y, -y). If
				// (5,5) and (6,5) are blocked and (4,5) is free, the unit starts at (4,5). The
				// loop has no bound, so one of those four axes must hold a free cell.
				if (!map.isHit(x + i, y)) {
					this.x = x + i;
					this.y = y;
					break;
				} else if (!map.isHit(x - i, y)) {
					this.x = x - i;
					this.y = y;
					break;
				} else if (!map.isHit(x, y + i)) {
					this.x = x;
					this.y = y + i;
					break;
				} else if (!map.isHit(x, y - i)) {
					this.x = x;
					this.y = y - i;
					break;
				}
			}

		} else {
			this.x = x;
			this.y = y;
		}
		this.px = this.x * CS;
		this.py = this.y * CS;
		this.loadImage();
		this.loadSound();
	}

	/**
	 * The source row is 2 * line + count, which gives two frames per facing: DOWN uses rows 0 and
	 * 1, UP rows 2 and 3, and LEFT and RIGHT rows 4 and 5, with RIGHT taken from movm_img.
	 */
	public void draw(Graphics g, int offsetX, int offsetY) {
		Image image = this.mov_img;
		int line = -1;
		switch (getDirection()) {
		case DOWN:
			line = 0;
			break;
		case LEFT:
			line = 2;
			break;
		case RIGHT:
			image = this.movm_img;
			line = 2;
			break;
		case UP:
			line = 1;
			break;
		}
		g.drawImage(image, px - offsetX, py - offsetY, px - offsetX + CS, py - offsetY + CS,
				0, CS * (2 * line + this.count),
				CS,
				CS * (2 * line + this.count) + CS, null);
	}

	/**
	 * Attack frames are 64 pixels square with four per facing, so the row is 4 * line + count.
	 * They are drawn 8 pixels up and left of the cell so the larger frame centres on it.
	 */
	public void drawAttack(Graphics g, int offsetX, int offsetY) {
		Image image = atk_img;
		int line = -1;
		switch (getDirection()) {
		case DOWN:
			line = 0;
			break;
		case LEFT:
			line = 2;
			break;
		case RIGHT:
			image = atkm_img;
			line = 2;
			break;
		case UP:
			line = 1;
			break;
		}
		g.drawImage(image, px - offsetX - 8, py - offsetY - 8, px - offsetX + 64 - 8, py - offsetY + 64 - 8, 0,
				64 * (4 * line + count), 64, 64 * (4 * line + count) + 64, null);
	}

	/**
	 * Retreat uses rows 9 and 10 of the move sheet, selected by count 0 or 1.
	 */
	public void drawRetreat(Graphics g, int offsetX, int offsetY) {
		Image image = mov_img;
		g.drawImage(image, px - offsetX, py - offsetY, px - offsetX + CS, py - offsetY + CS,
				0, CS * (9 + count),
				CS,
				CS * (9 + count) + CS, null);
	}

	/**
	 * Uses the cap of the current tile, or SPD when the tile is not in speedMap. Returns true only
	 * on the call where a step completes into a new cell. The speed stored here is also what the
	 * tryTo chances divide by.
	 */
	public boolean move() {

		this.speed = this.SPD;
		if (speedMap.containsKey(this.map.matrix[this.x][this.y]))
			this.speed = speedMap.get(this.map.matrix[this.x][this.y]);
		switch (this.getDirection()) {
		case DOWN:
			if (moveDown(speed))
				return true;
			break;
		case LEFT:
			if (moveLeft(speed))
				return true;
			break;
		case RIGHT:
			if (moveRight(speed))
				return true;
			break;
		case UP:
			if (moveUp(speed))
				return true;
			break;
		}
		return false;
	}

	/**
	 * Takes the lower of the current speed and the destination tile's cap. px and moveLength are
	 * ints, so each compound assignment truncates the result. On arrival the unit moves to the
	 * next charmap cell, px snaps to the grid, motion stops and the cell is recorded. When the
	 * next cell is blocked, the unit snaps back to its cell and stops. moveRight, moveUp and
	 * moveDown follow the same steps on their own axes.
	 */
	private boolean moveLeft(double speed) {
		int nextX = x - 1;
		int nextY = y;
		if (nextX < 0)
			nextX = 0;
		if (!this.map.isHit(nextX, nextY)) {
			if (speedMap.containsKey(this.map.matrix[nextX][nextY]))
				speed = Math.min(speed, speedMap.get(this.map.matrix[nextX][nextY]));
			this.px -= speed;
			if (this.px < 0)
				this.px = 0;
			this.moveLength += speed;
			if (moveLength >= CS) {
				this.map.charmap[x][y].remove(this);
				x--;
				this.map.charmap[x][y].add(this);
				px = x * CS;
				isMoving = false;
				recordLocation();
				return true;
			}
		} else {
			isMoving = false;
			px = x * CS;
			py = y * CS;
		}
		return false;
	}

	private boolean moveRight(double speed) {
		int nextX = x + 1;
		int nextY = y;
		if (nextX > this.map.getCol() - 1)
			nextX = this.map.getCol() - 1;
		if (!this.map.isHit(nextX, nextY)) {
			if (speedMap.containsKey(this.map.matrix[nextX][nextY]))
				speed = Math.min(speed, speedMap.get(this.map.matrix[nextX][nextY]));
			this.px += speed;
			// Keeps the sprite from leaving the right edge of the map.
			if (this.px > this.map.getWidth() - CS)
				this.px = this.map.getWidth() - CS;
			moveLength += speed;
			if (moveLength >= CS) {
				this.map.charmap[x][y].remove(this);
				x++;
				this.map.charmap[x][y].add(this);
				px = x * CS;
				isMoving = false;
				recordLocation();
				return true;
			}
		} else {
			isMoving = false;
			px = x * CS;
			py = y * CS;
		}
		return false;
	}

	private boolean moveUp(double speed) {
		int nextX = x;
		int nextY = y - 1;
		if (nextY < 0)
			nextY = 0;
		if (!this.map.isHit(nextX, nextY)) {
			if (speedMap.containsKey(this.map.matrix[nextX][nextY]))
				speed = Math.min(speed, speedMap.get(this.map.matrix[nextX][nextY]));
			this.py -= speed;
			if (this.py < 0)
				this.py = 0;
			this.moveLength += speed;
			if (moveLength >= CS) {
				this.map.charmap[x][y].remove(this);
				y--;
				this.map.charmap[x][y].add(this);
				py = y * CS;
				isMoving = false;
				recordLocation();
				return true;
			}
		} else {
			isMoving = false;
			px = x * CS;
			py = y * CS;
		}
		return false;
	}

	private boolean moveDown(double speed) {
		int nextX = x;
		int nextY = y + 1;
		if (nextY > this.map.getRow() - 1)
			nextY = this.map.getRow() - 1;
		if (!this.map.isHit(nextX, nextY)) {
			if (speedMap.containsKey(this.map.matrix[nextX][nextY]))
				speed = Math.min(speed, speedMap.get(this.map.matrix[nextX][nextY]));
			this.py += speed;
			// Keeps the sprite from leaving the bottom edge of the map.
			if (this.py > this.map.getHeight() - CS)
				this.py = this.map.getHeight() - CS;
			moveLength += speed;
			if (moveLength >= CS) {
				this.map.charmap[x][y].remove(this);
				y++;
				this.map.charmap[x][y].add(this);
				py = y * CS;
				isMoving = false;
				recordLocation();
				return true;
			}
		} else {
			isMoving = false;
			px = x * CS;
			py = y * CS;
		}
		return false;
	}

	/**
	 * Looks only at the cell this unit faces. The result is a non-enemy that has a message; that
	 * unit is turned to face back before being returned. Otherwise the result is null.
	 */
	public Character talkWith() {
		Character c;
		int nextX = 0;
		int nextY = 0;
		switch (this.getDirection()) {
		case DOWN:
			nextX = x;
			nextY = y + 1;
			break;
		case LEFT:
			nextX = x - 1;
			nextY = y;
			break;
		case RIGHT:
			nextX = x + 1;
			nextY = y;
			break;
		case UP:
			nextX = x;
			nextY = y - 1;
			break;
		}
		c = this.map.checkCharacter(nextX, nextY);
		if (c != null && !this.isEnemy(c)) {
			if (c.getMessage() != null) {
				switch (this.getDirection()) {
				case DOWN:
					c.setDirection(UP);
					break;
				case LEFT:
					c.setDirection(RIGHT);
					break;
				case RIGHT:
					c.setDirection(LEFT);
					break;
				case UP:
					c.setDirection(DOWN);
					break;
				}
				return c;
			}
		}
		return null;
	}

	/**
	 * Looks at this unit's own cell, not the cell it faces. Events other than TreasureEvent give
	 * null.
	 */
	public TreasureEvent search() {
		Event event = this.map.checkEvent(x, y);
		if (event instanceof TreasureEvent)
			return (TreasureEvent) event;
		else
			return null;
	}

	/**
	 * Looks at the faced cell and returns only a DoorEvent.
	 */
	public DoorEvent open() {
		Event e;
		int nextX = 0;
		int nextY = 0;
		switch (this.getDirection()) {
		case DOWN:
			nextX = x;
			nextY = y + 1;
			break;
		case LEFT:
			nextX = x - 1;
			nextY = y;
			break;
		case RIGHT:
			nextX = x + 1;
			nextY = y;
			break;
		case UP:
			nextX = x;
			nextY = y - 1;
			break;
		}
		e = this.map.checkEvent(nextX, nextY);
		if (e instanceof DoorEvent)
			return (DoorEvent) e;
		else
			return null;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getOX() {
		return ox;
	}

	public int getOY() {
		return oy;
	}

	public int getTX() {
		return tx;
	}

	public int getTY() {
		return ty;
	}

	public int getPX() {
		return px;
	}

	public int getPY() {
		return py;
	}

	/**
	 * The previous direction is kept so that setMoving can tell a turn from a continued step.
	 */
	public void setDirection(int dir) {
		this.lastdirection = this.direction;
		this.direction = dir;
	}

	public void recordLocation() {
		Integer[] loc = new Integer[2];
		loc[0] = x;
		loc[1] = y;
		recordLocs.add(loc);
	}

	public boolean isMoving() {
		return isMoving;
	}

	/**
	 * Progress resets when starting from rest or after a turn, and is kept when the same direction
	 * continues. Example: moving RIGHT with moveLength 10, a setDirection(UP) followed by
	 * setMoving(true) resets it to 0.
	 */
	public void setMoving(boolean flag) {
		if (!this.isMoving || this.lastdirection != direction)
			this.moveLength = 0;
		this.isMoving = flag;
	}

	public int getMoveType() {
		return moveType;
	}

	public String getRetreatMessage() {
		return retreatMessage;
	}

	public void setRetreatMessage(String message) {
		this.retreatMessage = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * True only for the four orthogonal neighbours; diagonal cells and this unit's own cell give
	 * false.
	 */
	public boolean isNextTo(int x1, int y1) {
		if (y1 == this.y) {
			if (Math.abs(this.x - x1) == 1)
				return true;
		} else {
			if (x1 == this.x) {
				if (Math.abs(this.y - y1) == 1)
					return true;
			}
		}
		return false;
	}

	/**
	 * Bounds form the square of side 2 * range + 1 around the origin. A direction is a candidate
	 * only if the step stays inside the square and the next cell is free. With no candidates the
	 * unit keeps its state.
	 */
	private void patrol(int PatrolRange) {
		int bu = oy - PatrolRange;
		int bd = oy + PatrolRange;
		int bl = ox - PatrolRange;
		int br = ox + PatrolRange;
		ArrayList<Integer> dirs = new ArrayList<>();
		for (int j = 0; j < 4; j++) {
			// Each free direction inside the square is listed once, so each is chosen equally
			// often.
			switch (j) {
			case DOWN:
				if (y < bd && !map.isHit(x, y + 1)) {
					dirs.add(DOWN);
					continue;
				}
				break;
			case LEFT:
				if (x > bl && !map.isHit(x - 1, y)) {
					dirs.add(LEFT);
					continue;
				}
				break;
			case RIGHT:
				if (x < br && !map.isHit(x + 1, y)) {
					dirs.add(RIGHT);
					continue;
				}
				break;
			case UP:
				if (y > bu && !map.isHit(x, y - 1)) {
					dirs.add(UP);
					continue;
				}
			default:
				continue;
			}
		}
		if (!dirs.isEmpty()) {
			int dir = dirs.get(rand.nextInt(dirs.size()));
			setDirection(dir);
			setMoving(true);
		}
	}

	/**
	 * Scans squares of radius 1, 2 and then 3 around the unit and stops at the first radius that
	 * holds any enemy, so nearer enemies win. The list covers that whole square, and one entry is
	 * picked at random. The unit's own cell is scanned too, but isEnemy is false for an equal
	 * type.
	 */
	private Character searchForEnemy(int range) {
		Character c;
		ArrayList<Character> enemylist = new ArrayList<>();
		for (range = 1; range <= RANGE_GUARD; range++) {
			for (int i = this.x - range; i <= this.x + range; i++) {
				for (int j = this.y - range; j <= this.y + range; j++) {
					c = map.checkCharacter(i, j);
					if (c != null) {
						if (this.isEnemy(c)) {
							enemylist.add(c);
						}
					}
				}
			}
			if (enemylist.size() > 0)
				break;
		}
		if (!enemylist.isEmpty()) {
			return enemylist.get(rand.nextInt(enemylist.size()));
		} else
			return null;
	}

	/**
	 * Greedy step toward a cell. Each direction scores its distance along the axis toward the
	 * target, 0 on an aligned axis and -2 when it points away. The best unblocked score of at
	 * least 0 wins, and ties go to the lower direction index. From (2,2) toward (5,3), RIGHT
	 * scores 3 and DOWN scores 1.
	 */
	private void moveToward(int TX, int TY) {
		if (this.x == TX && this.y == TY)
			return;
		// An adjacent target cell that isHit reports cannot be entered, so the unit stays put.
		if (isNextTo(TX, TY)) {
			if (map.isHit(TX, TY))
				return;
		}
		int[] dists = new int[4];
		if (TY - this.y > 0) {
			dists[DOWN] = TY - this.y;
			dists[UP] = -2;
		} else if (TY - this.y < 0) {
			dists[UP] = this.y - TY;
			dists[DOWN] = -2;
		}
		if (this.x - TX > 0) {
			dists[LEFT] = this.x - TX;
			dists[RIGHT] = -2;
		} else if (this.x - TX < 0) {
			dists[RIGHT] = TX - this.x;
			dists[LEFT] = -2;
		}
		int[] hits = new int[4];
		hits[DOWN] = (map.isHit(this.x, this.y + 1)) ? 1 : 0;
		hits[LEFT] = (map.isHit(this.x - 1, this.y)) ? 1 : 0;
		hits[RIGHT] = (map.isHit(this.x + 1, this.y)) ? 1 : 0;
		hits[UP] = (map.isHit(this.x, this.y - 1)) ? 1 : 0;
		int maxDist = -1;
		int dir = -1;
		for (int d = 0; d < 4; d++) {
			if ((hits[d] == 0) && (dists[d] > maxDist)) {
				maxDist = dists[d];
				dir = d;
			}
		}
		// Up to ten random tries look for any unblocked direction. If all fail, the old direction
		// is kept and setMoving still runs; the move methods then stop at the block.
		if (dir == -1) {
			for (int j = 0; j < 10; j++) {
				dir = rand.nextInt(4);
				if (hits[dir] == 0) {
					setDirection(dir);
					break;
				}
			}
		} else
			setDirection(dir);
		setMoving(true);
	}

	/**
	 * Uses the same scoring as moveToward but has no random fallback.
	 */
	private void followToward(Character c) {
		int TX = c.getX();
		int TY = c.getY();
		if (isNextTo(TX, TY)) {
			// An adjacent follower drifts in a random direction one call in ten, which may be a
			// blocked one.
			if (rand.nextDouble() < 0.1) {
				int dir = rand.nextInt(4);
				setDirection(dir);
				setMoving(true);
			}
			return;
		} else {
			// A moveType 3 unit holds position anywhere in the 3x3 block around the target or two
			// cells away on a straight line.
			if (this.moveType == 3
					&& (Math.abs(TX - this.x) == 2 && Math.abs(TY - this.y) == 0
							|| Math.abs(TX - this.x) <= 1 && Math.abs(TY - this.y) <= 1
							|| Math.abs(TX - this.x) == 0 && Math.abs(TY - this.y) == 2)) {
				return;
			}
		}

		// First pass aims at the target's current cell. The second aims at the cell it recorded
		// before that one and needs at least two records. If both passes find only blocked
		// directions nothing changes.
		for (int stepSearched = 0; stepSearched <= 1; stepSearched++) {
			if (stepSearched > 0) {
				if (c.recordLocs.size() < 2 || c.recordLocs.size() < stepSearched)
					return;
				Integer[] loc = c.recordLocs.get(c.recordLocs.size() - stepSearched - 1);
				TX = loc[0];
				TY = loc[1];
			}
			int[] dists = new int[4];
			if (TY - this.y > 0) {
				dists[DOWN] = TY - this.y;
				dists[UP] = -2;
			} else if (TY - this.y < 0) {
				dists[UP] = this.y - TY;
				dists[DOWN] = -2;
			}
			if (this.x - TX > 0) {
				dists[LEFT] = this.x - TX;
				dists[RIGHT] = -2;
			} else if (this.x - TX < 0) {
				dists[RIGHT] = TX - this.x;
				dists[LEFT] = -2;
			}
			int[] hits = new int[4];
			hits[DOWN] = (map.isHit(this.x, this.y + 1)) ? 1 : 0;
			hits[LEFT] = (map.isHit(this.x - 1, this.y)) ? 1 : 0;
			hits[RIGHT] = (map.isHit(this.x + 1, this.y)) ? 1 : 0;
			hits[UP] = (map.isHit(this.x, this.y - 1)) ? 1 : 0;
			int maxDist = -1;
			int dir = -1;
			for (int d = 0; d < 4; d++) {
				if ((hits[d] == 0) && (dists[d] > maxDist)) {
					maxDist = dists[d];
					dir = d;
				}
			}
			if (dir != -1) {
				setDirection(dir);
				setMoving(true);
				return;
			}
		}
	}

	/**
	 * Called on the attacker, so attackingChar is the unit being struck. A parry needs a target
	 * with ATKTYPE 0 that is itself attacking this unit at that moment. The chance is 0.05 +
	 * (target ATK - attacker ATK) / 50, never below 0.05: a target with ATK 60 against an attacker
	 * with ATK 50 parries at 0.25.
	 */
	private boolean isParried() {
		if (this.attackingChar.ATKTYPE == 0 && isAttackingMe(this.attackingChar)
				&& rand.nextDouble() < Math.max(PROB_MIN_PARRY + (double) (this.attackingChar.ATK - this.ATK) / 50,
						PROB_MIN_PARRY)) {
			waveEngine.play("parry");
			return true;
		}
		return false;
	}

	/**
	 * Damage is ATK * (1 + 0.8r) - DEF, at least 1, halved for ATKTYPE 2 and rounded up. With ATK
	 * 50, DEF 50 and r = 0.5 this gives 20, or 10 for ATKTYPE 2. The minimum after halving, 0.5,
	 * rounds up to 1.
	 */
	private int attackDamageTo(Character enemy) {
		double dmg0 = Math.max((this.ATK + 0.8 * rand.nextDouble() * this.ATK) - enemy.DEF, 1);
		if (this.ATKTYPE == 2) {
			dmg0 /= 2;
		}
		return (int) Math.ceil(dmg0);
	}

	/**
	 * Prefers targets in the facing direction and falls back to a random pick over every
	 * direction. Retreating units and non-enemies never qualify, and ATKTYPE values other than 0
	 * to 3 give null.
	 */
	private Character searchAttackRange() {
		Character c = null;
		ArrayList<Character> enemies = new ArrayList<>();
		int nextX = 0, nextY = 0;
		// Melee: the faced neighbour first, then a random enemy among the four orthogonal
		// neighbours.
		if (ATKTYPE == 0 || ATKTYPE == 1) {
			switch (this.getDirection()) {
			case DOWN:
				nextX = x;
				nextY = y + 1;
				c = this.map.checkCharacter(nextX, nextY);
				break;
			case LEFT:
				nextX = x - 1;
				nextY = y;
				c = this.map.checkCharacter(nextX, nextY);
				break;
			case RIGHT:
				nextX = x + 1;
				nextY = y;
				c = this.map.checkCharacter(nextX, nextY);
				break;
			case UP:
				nextX = x;
				nextY = y - 1;
				c = this.map.checkCharacter(nextX, nextY);
				break;
			}
			if (c != null) {
				if (this.isEnemy(c) && !c.isRetreating())
					return c;
			}
			nextX = x - 1;
			nextY = y;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x + 1;
			nextY = y;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x;
			nextY = y - 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x;
			nextY = y + 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			if (!enemies.isEmpty()) {
				return enemies.get(rand.nextInt(enemies.size()));
			} else
				return null;
		} else if (ATKTYPE == 2 || ATKTYPE == 3) {
			switch (this.getDirection()) {
			case DOWN:
				nextX = x;
				nextY = y + 3;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x - 1;
				nextY = y + 2;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x;
				nextY = y + 2;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x + 1;
				nextY = y + 2;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x - 1;
				nextY = y + 1;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x + 1;
				nextY = y + 1;
				c = this.map.checkCharacter(nextX, nextY);
				break;
			case LEFT:
				nextX = x - 3;
				nextY = y;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x - 2;
				nextY = y - 1;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x - 2;
				nextY = y;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x - 2;
				nextY = y + 1;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x - 1;
				nextY = y - 1;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x - 1;
				nextY = y + 1;
				c = this.map.checkCharacter(nextX, nextY);
				break;
			case RIGHT:
				nextX = x + 3;
				nextY = y;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x + 2;
				nextY = y - 1;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x + 2;
				nextY = y;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x + 2;
				nextY = y + 1;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x + 1;
				nextY = y - 1;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x + 1;
				nextY = y + 1;
				c = this.map.checkCharacter(nextX, nextY);
				break;
			case UP:
				nextX = x;
				nextY = y - 3;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x - 1;
				nextY = y - 2;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x;
				nextY = y - 2;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x + 1;
				nextY = y - 2;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
				nextX = x - 1;
				nextY = y - 1;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null) {
					break;
				}
				nextX = x + 1;
				nextY = y - 1;
				c = this.map.checkCharacter(nextX, nextY);
				if (c != null)
					break;
			}
			if (c != null) {
				if (this.isEnemy(c) && !c.isRetreating())
					return c;
			}

			// The fallback covers the 20 cells of all four facings, sharing the four diagonal
			// neighbours between them. The orthogonal neighbours are never in range.
			nextX = x - 3;
			nextY = y;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x - 2;
			nextY = y - 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x - 2;
			nextY = y;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x - 2;
			nextY = y + 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x + 3;
			nextY = y;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x + 2;
			nextY = y - 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x + 2;
			nextY = y;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x + 2;
			nextY = y + 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x;
			nextY = y - 3;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x - 1;
			nextY = y - 2;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x;
			nextY = y - 2;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x + 1;
			nextY = y - 2;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x;
			nextY = y + 3;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x - 1;
			nextY = y + 2;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x;
			nextY = y + 2;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x + 1;
			nextY = y + 2;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x - 1;
			nextY = y + 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x - 1;
			nextY = y - 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x + 1;
			nextY = y + 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			nextX = x + 1;
			nextY = y - 1;
			c = this.map.checkCharacter(nextX, nextY);
			if (c != null && this.isEnemy(c) && !c.isRetreating()) {
				enemies.add(c);
			}
			if (!enemies.isEmpty()) {
				return enemies.get(rand.nextInt(enemies.size()));
			} else
				return null;
		}
		return null;
	}

	/**
	 * Nothing in this class clears the flag again.
	 */
	public void talk() {
		this.isTalking = true;
	}

	/**
	 * A null enemy keeps the previous target and direction but still restarts the attack
	 * animation.
	 */
	public void attack(Character enemy) {

		if (enemy != null) {
			int dir = -1;
			// Melee attackers face the vertical offset first. For an enemy at dx = +1, dy = +1
			// this gives DOWN.
			if (ATKTYPE == 0 || ATKTYPE == 1) {
				if (this.getY() < enemy.getY())
					dir = DOWN;
				else if (this.getY() > enemy.getY())
					dir = UP;
				else if (this.getX() < enemy.getX())
					dir = RIGHT;
				else
					dir = LEFT;
			} else if (ATKTYPE == 2 || ATKTYPE == 3) {
				// Ranged attackers face the axis on which the enemy is more than two cells away,
				// then more than one, then the vertical side. Example: dx = +3, dy = -1 gives
				// RIGHT. The unit's own cell keeps its current direction.
				if (this.getY() < enemy.getY() - 2)
					dir = DOWN;
				else if (this.getY() > enemy.getY() + 2)
					dir = UP;
				else if (this.getX() < enemy.getX() - 2)
					dir = RIGHT;
				else if (this.getX() > enemy.getX() + 2)
					dir = LEFT;
				else if (this.getY() < enemy.getY() - 1)
					dir = DOWN;
				else if (this.getY() > enemy.getY() + 1)
					dir = UP;
				else if (this.getX() < enemy.getX() - 1)
					dir = RIGHT;
				else if (this.getX() > enemy.getX() + 1)
					dir = LEFT;
				else if (this.getY() < enemy.getY())
					dir = DOWN;
				else if (this.getY() > enemy.getY())
					dir = UP;
				else {
					dir = this.direction;
				}
			}
			setDirection(dir);
			attackingChar = enemy;
		}
		if (this.threadAnime != null) {
			this.threadAnime.interrupt();
		}
		threadAnime = new AttackThread();
		threadAnime.start();
	}

	public void kill() {
		if (this.threadAnime != null) {
			this.threadAnime.interrupt();
		}
		this.threadAnime = new RetreatThread();
		this.threadAnime.start();
	}

	/**
	 * HP stops at 0, which is the value AttackThread tests for a kill.
	 */
	public void reduceHP(int r) {
		this.HP = Math.max(this.HP - r, 0);
	}

	public void increaseCharge(int c) {
		this.CHARGE = Math.min(this.CHARGE + c, this.MAXCHARGE);
	}

	/**
	 * Within the PROB_ATTACK roll, a ranged unit whose moveType is below 8 steps away when any
	 * enemy is orthogonally adjacent; it picks a random unblocked direction instead of attacking.
	 * Returns true when it either moved or started an attack.
	 */
	public boolean tryToAttack() {
		if (rand.nextDouble() < PROB_ATTACK) {
			if ((ATKTYPE == 2 || ATKTYPE == 3) && moveType < 8) {
				int dir = -1;
				boolean shouldMove = false;
				boolean[] tabu = checkNextToEnemy();
				boolean[] hits = checkNextToHits();
				ArrayList<Integer> movables = new ArrayList<Integer>();
				for (int i = 0; i < 4; i++) {
					if (tabu[i]) {
						shouldMove = true;
						break;
					}
				}
				if (shouldMove) {
					for (int i = 0; i < 4; i++) {
						if (!hits[i])
							movables.add(i);
					}
					if (movables.size() > 0) {
						dir = movables.get(rand.nextInt(movables.size()));
						setDirection(dir);
						setMoving(true);
						return true;
					}
				}
			}
			Character t = searchAttackRange();
			if (t != null) {
				attack(t);
				return true;
			}
		}
		return false;
	}

	/**
	 * Indexed by direction constant: true where isHit reports the neighbour.
	 */
	public boolean[] checkNextToHits() {
		boolean[] hits = new boolean[4];
		int nx = -1;
		int ny = -1;
		nx = x;
		ny = y + 1;
		hits[DOWN] = this.map.isHit(nx, ny);
		nx = x;
		ny = y - 1;
		hits[UP] = this.map.isHit(nx, ny);
		nx = x - 1;
		ny = y;
		hits[LEFT] = this.map.isHit(nx, ny);
		nx = x + 1;
		ny = y;
		hits[RIGHT] = this.map.isHit(nx, ny);
		return hits;
	}

	/**
	 * Indexed by direction constant: true where the neighbour is an enemy of any state, retreating
	 * included.
	 */
	public boolean[] checkNextToEnemy() {
		boolean[] tabu = new boolean[4];
		int nx = -1;
		int ny = -1;
		Character c = null;
		nx = x;
		ny = y + 1;
		c = this.map.checkCharacter(nx, ny);
		if (c != null && this.isEnemy(c)) {
			tabu[DOWN] = true;
		}
		nx = x;
		ny = y - 1;
		c = this.map.checkCharacter(nx, ny);
		if (c != null && this.isEnemy(c)) {
			tabu[UP] = true;
		}
		nx = x - 1;
		ny = y;
		c = this.map.checkCharacter(nx, ny);
		if (c != null && this.isEnemy(c)) {
			tabu[LEFT] = true;
		}
		nx = x + 1;
		ny = y;
		c = this.map.checkCharacter(nx, ny);
		if (c != null && this.isEnemy(c)) {
			tabu[RIGHT] = true;
		}

		return tabu;
	}

	/**
	 * speed is the value last computed by move(). While it is still 0 the threshold is infinite
	 * and the call always succeeds. At speed 3 the chance is 0.1.
	 */
	public boolean tryToChase(Character c) {
		if (rand.nextDouble() < PROB_CHASE * 6 / speed) {
			followToward(c);
			return true;
		}
		return false;
	}

	public boolean tryToFollow(Character c) {
		if (rand.nextDouble() < PROB_FOLLOW * 6 / speed) {
			followToward(c);
			return true;
		}
		return false;
	}

	public boolean tryToPatrol() {
		if (rand.nextDouble() < PROB_PATROL * 6 / speed) {
			patrol(RANGE_PATROL);
			return true;
		}
		return false;
	}

	/**
	 * A one-in-twenty roll that ignores speed. On success the unit follows an enemy within
	 * RANGE_GUARD, or else heads back to its origin cell.
	 */
	public boolean tryToGuard() {
		if (rand.nextDouble() < 1.0 / 20) {
			Character enemy = searchForEnemy(RANGE_GUARD);
			if (enemy != null) {
				followToward(enemy);
			} else
				moveToward(getOX(), getOY());
			return true;
		}
		return false;
	}

	/**
	 * Ticks every 250 ms. It stops once an attack or retreat begins, once stopThread clears
	 * isAlive, or when interrupted. Pausing freezes neither the frame toggle nor the loop; it only
	 * stops healing.
	 */
	private class NormalThread extends Thread {

		public void run() {
			while (!inAttack && !isRetreating) {
				try {
					sleep(250);
					try {
						if (!isAlive)
							break;
						try {
							// While awake, standing on tile 17 restores 3 HP per tick, 12 HP per
							// second, up to MAXHP.
							if (isAwake && map.matrix[x][y] == 17) {
								HP = Math.min(HP + 3, MAXHP);
							}
						} catch (NullPointerException e) {
							break;
						}
						if (!inAttack && !isRetreating) {
							count++;
							if (count == 2)
								count = 0;
						}
					} catch (NullPointerException e) {
						break;
					}
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/**
	 * Plays four frames at AtkIntervals[0], counting only while awake. Interrupts during these
	 * sleeps are ignored. Damage is applied after the animation, then NormalThread is started
	 * again unless the unit began retreating meanwhile.
	 */
	private class AttackThread extends Thread {

		public void run() {

			inAttack = true;
			ax = -1;
			ay = -1;
			// Non-type-0 attackers remember where the target stood, so a target that moves away
			// before the strike is missed.
			if (type != 0) {
				ax = attackingChar.getX();
				ay = attackingChar.getY();
			}
			count = 0;
			waveEngine.play("attack0");
			while (count < 4) {
				try {
					sleep(AtkIntervals[0]);
				} catch (InterruptedException e) {
				}
				try {
					if (isAwake)
						count++;
				} catch (NullPointerException e) {
					break;
				}
			}
			// Holds the last attack frame for the rest of the thread.
			count = 3;
			if (isRetreating) {
				inAttack = false;
				return;
			} else {
				if (type == 0) {
					// Type 0 picks its target again at strike time, so it hits whatever stands in
					// range then, not the unit chosen earlier.
					attackingChar = searchAttackRange();
					if (attackingChar == null) {
						waveEngine.play("miss");

					} else {
						int dir = -1;
						if (y < attackingChar.y) {
							dir = DOWN;
						} else if (y > attackingChar.y) {
							dir = UP;
						} else if (x < attackingChar.x) {
							dir = RIGHT;
						} else
							dir = LEFT;
						setDirection(dir);
						if (!isParried()) {
							waveEngine.play("attack1");

							attackingChar.reduceHP(attackDamageTo(attackingChar));
							increaseCharge(2);
							if (attackingChar.HP == 0) {
								// A kill heals by a tenth of the victim's MAXHP, so a victim with
								// MAXHP 120 gives 12 HP, capped at MAXHP.
								HP = Math.min(HP + attackingChar.MAXHP / 10, MAXHP);
								attackingChar.kill();
								killed++;
								increaseCharge(3);
							} else if (attackingChar.moveType < 8 && rand.nextDouble() < 0.5) {
								attackingChar.moveType = 2;
							}
						}
					}
				} else {
					if (attackingChar.getX() == ax && attackingChar.getY() == ay) {
						if (attackingChar.isRetreating()) {
							waveEngine.play("miss");
						} else {
							if (!isParried()) {
								waveEngine.play("attack1");
								attackingChar.reduceHP(attackDamageTo(attackingChar));

								if (attackingChar.type == 0) {
									attackingChar.increaseCharge(2);
								}
								if (attackingChar.HP == 0) {
									HP = Math.min(HP + attackingChar.MAXHP / 10, MAXHP);
									attackingChar.kill();
									killed++;
								}
							}
						}
					} else {
						waveEngine.play("miss");
					}
					// Recovery pause before the next action; ATKTYPE 3 waits twice as long, 2000
					// ms at AGL 50.
					try {
						if (ATKTYPE == 3)
							sleep(AtkIntervals[1] * 2);
						else
							sleep(AtkIntervals[1]);
					} catch (InterruptedException e) {
					}
				}
				charging = false;
				inAttack = false;
				count = 0;
				// The thread is replaced only after inAttack is cleared, so the new NormalThread
				// loop runs.
				threadAnime.interrupt();
				threadAnime = new NormalThread();
				threadAnime.start();
			}
		}
	}

	/**
	 * Runs two awake frames of 250 ms, waits for the retreat message, plays a sound, then revives
	 * a type 0 unit or removes any other.
	 */
	private class RetreatThread extends Thread {
		public void run() {
			inAttack = false;
			isRetreating = true;
			count = 0;
			while (count < 2) {
				try {
					sleep(250);
				} catch (InterruptedException e) {
				}
				try {
					if (isAwake)
						count++;
				} catch (NullPointerException e) {
					break;
				}
			}

			count = 0;
			playRetreatMessage();
			// playRetreatMessage sets retreatMessagePlayed itself only when there is no message.
			// Otherwise this loop keeps toggling count until the flag is set from outside this
			// method.
			while (!retreatMessagePlayed) {
				try {
					sleep(250);
					count++;
					if (count == 2)
						count = 0;
					if (retreatMessagePlayed) {
						break;
					}
				} catch (InterruptedException e) {
				}
			}

			count = 0;

			// The text after the first "/" selects the sound: "DIE" plays die, and any other text
			// after a slash plays nothing. A message without a slash, or no message, plays
			// retreat.
			String msg = retreatMessage;
			if (msg != null) {
				String[] parts = msg.split("/");
				if (parts.length > 1) {
					String act = parts[1];
					if (act.equals("DIE"))
						waveEngine.play("die");
				} else
					waveEngine.play("retreat");
			} else
				waveEngine.play("retreat");

			// Type 0 is not removed: after 500 ms the panel re-places the hero at its current
			// panel coordinates.
			if (type == 0) {
				count = 0;
				while (count < 2) {
					try {
						sleep(250);
					} catch (InterruptedException e) {
					}
					count++;
				}
				count = 0;
				map.panel.updateHero(map.panel.heroId, map.id, map.panel.getHeroX(), map.panel.getHeroY());
				waveEngine.play("revive");
			} else {

				remove();
				// Removing the unit with this code also switches the panel's heroId to 1 and
				// updates the hero.
				if (code.equals("xiahouen")) {
					map.panel.heroId = 1;
					map.panel.updateHero(1, map.id, map.panel.getHeroX(), map.panel.getHeroY());
					waveEngine.play("revive");
				}

			}
		}
	}

	/**
	 * The relation is symmetric. Units of any type other than 0, 1 or 2 are never enemies.
	 */
	public boolean isEnemy(Character c) {
		boolean b = false;
		if (this.type == 1) {
			if (c.type == 0 || c.type == 2)
				b = true;
		} else if (this.type == 0 || type == 2) {
			if (c.type == 1)
				b = true;
		}
		return b;
	}

	public boolean isInAttack() {
		return inAttack;
	}

	/**
	 * True while the enemy's current attack targets this unit.
	 */
	public boolean isAttackingMe(Character enemy) {
		if (enemy.isInAttack()) {
			if (enemy.attackingChar == this)
				return true;
		}
		return false;
	}

	public boolean isRetreating() {
		return isRetreating;
	}

	public boolean isCharging() {
		return charging;
	}

	public void setCharging(boolean inCharge) {
		this.charging = inCharge;
	}

	/**
	 * With a message, the message window shows it in dialog mode 2; without one, RetreatThread can
	 * continue at once.
	 */
	public void playRetreatMessage() {
		String msg = retreatMessage;
		if (msg != null) {
			messageWindow.setDialog(this, 2);
		} else {
			retreatMessagePlayed = true;
		}
	}

	/**
	 * Draws two outlines 3 pixels tall on the panel's draw buffer: the full cell width, then HP /
	 * MAXHP of it. At 30 of 100 HP that is 30% of CS, rounded down. Types other than 1 and 2 get
	 * no bar.
	 */
	public void displayHP() {
		Graphics dbg = panel.dbg;
		int offsetX = panel.offsetX;
		int offsetY = panel.offsetY;
		if (type == 2) {
			dbg.setColor(Color.RED);
			dbg.drawRect(getPX() - offsetX, getPY() - offsetY, CS, 3);
			dbg.setColor(Color.GREEN);
			dbg.drawRect(getPX() - offsetX, getPY() - offsetY, (int) Math.floor(HP / (double) MAXHP * CS),
					3);
		} else if (type == 1) {
			dbg.setColor(Color.BLUE);
			dbg.drawRect(getPX() - offsetX, getPY() - offsetY, CS, 3);
			dbg.setColor(Color.ORANGE);
			dbg.drawRect(getPX() - offsetX, getPY() - offsetY, (int) Math.floor(HP / (double) MAXHP * CS),
					3);
		}
	}

	public String getCharName() {
		return code;
	}

	public void setCharName(String charName) {
		this.code = charName;
	}

	public Profile getProfile() {
		return profile;
	}

	public int getCount() {
		return count;
	}

	/**
	 * The first call starts NormalThread. Later calls only wake a paused unit that is not marked
	 * for removal, and start a new thread only when none has been assigned.
	 */
	public void startThread() {
		if (!isAlive) {
			isAlive = true;
			isAwake = true;
			threadAnime = new NormalThread();
			threadAnime.start();
		} else if (!isAwake && !isToRemove) {
			isAwake = true;
			if (threadAnime == null) {
				threadAnime = new NormalThread();
				threadAnime.start();
			}
		}
	}

	/**
	 * The threads keep running but stop advancing frames and healing; attack and retreat
	 * animations hold their frame until woken.
	 */
	public void pauseThread() {
		isAwake = false;
	}

	/**
	 * NormalThread exits on its next tick. Attack and retreat threads keep waiting because isAwake
	 * is false.
	 */
	public void stopThread() {
		isAlive = false;
		isAwake = false;
	}

	private void loadSound() {
		for (int i = 0; i < soundNames.length; i++) {
			String fileName = "/sound/" + soundNames[i] + ".wav";
			waveEngine.load(soundNames[i], fileName);
		}

	}

	/**
	 * Loads the four sheets named after animeCode. A read failure prints the stack trace and
	 * leaves that sheet null.
	 */
	private void loadImage() {
		String filename = "/image/gif/mov/" + this.animeCode + "_move.gif";
		try {
			mov_img = ImageIO.read(this.getClass().getResource(filename));
		} catch (IOException e) {
			e.printStackTrace();
		}
		filename = "/image/gif/mov/" + this.animeCode + "_move_m.gif";
		try {
			movm_img = ImageIO.read(this.getClass().getResource(filename));
		} catch (IOException e) {
			e.printStackTrace();
		}
		filename = "/image/gif/atk/" + this.animeCode + "_atk.gif";
		try {
			atk_img = ImageIO.read(this.getClass().getResource(filename));
		} catch (IOException e) {
			e.printStackTrace();
		}
		filename = "/image/gif/atk/" + this.animeCode + "_atk_m.gif";
		try {
			atkm_img = ImageIO.read(this.getClass().getResource(filename));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the unit so startThread will not wake it again, and stops its current animation
	 * thread.
	 */
	public void remove() {
		if (this.threadAnime != null) {
			this.threadAnime.interrupt();
		}
		isToRemove = true;
	}

	public boolean isToRemove() {
		return isToRemove;
	}

	public double getSpeed() {
		return speed;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Draws from the shooter's cell to the centre of the target cell (ax, ay), starting at the
	 * cell edge it faces. A horizontal shot whose length exceeds the vertical offset by at least
	 * two cells is drawn as an arc 24 pixels high, starting at 30 degrees and sweeping 120
	 * degrees.
	 */
	public void drawArrow(Graphics g, int offsetX, int offsetY) {
		switch (direction) {
		case DOWN:
			g.drawLine(x * CS - offsetX + 24, y * CS - offsetY + 36,
					ax * CS - offsetX + 24, ay * CS - offsetY + 24);
			break;
		case LEFT:
			if (x - ax >= Math.abs(y - ay) + 2)
				g.drawArc(ax * CS + 24 - offsetX, ay * CS - offsetY,
						(x - ax) * CS, 24, 30, 120);
			else
				g.drawLine(x * CS - offsetX + 12, y * CS - offsetY + 24,
						ax * CS - offsetX + 24, ay * CS - offsetY + 24);
			break;
		case RIGHT:
			if (ax - x >= Math.abs(y - ay) + 2)
				g.drawArc(x * CS + 24 - offsetX, y * CS - offsetY,
						(ax - x) * CS, 24, 30, 120);
			else
				g.drawLine(x * CS - offsetX + 36, y * CS - offsetY + 24,
						ax * CS - offsetX + 24, ay * CS - offsetY + 24);
			break;
		case UP:
			g.drawLine(x * CS - offsetX + 24, y * CS - offsetY + 12,
					ax * CS - offsetX + 24, ay * CS - offsetY + 24);
			break;
		}
	}
}
