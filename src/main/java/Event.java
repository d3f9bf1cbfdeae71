/**
 * Something on a map tile. An event whose isHit is set blocks the tile.
 */
public class Event {
	public int x, y;
	public boolean isHit;

	public Event(int x, int y, boolean isHit) {
		this.x = x;
		this.y = y;
		this.isHit = isHit;
	}

	public String toString() {
		return x + ":" + y + ":" + isHit;
	}
}
