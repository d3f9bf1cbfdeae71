/**
 * Holds an event at a map position with a destination map number and coordinates, which toString
 * writes as a colon-separated MOVE record.
 */
public class MoveEvent extends Event {
	public int destMapNo, destX, destY;
	
	public MoveEvent(int x, int y, int chipNo, int destMapNo, int destX, int destY) {
		super(x, y, false);
		this.destMapNo = destMapNo;
		this.destX = destX;
		this.destY = destY;
	}
	
	@Override
	public String toString() {
		return "MOVE:" + super.toString() + ":" + destMapNo + ":" + destX + ":" + destY;
	}
}
