/**
 * Event at a tile that passes true to Event and prints with a DOOR prefix.
 */
public class DoorEvent extends Event {

	public DoorEvent(int x, int y) {
		super(x, y, true);
	}
	
	public String toString(){
		return "DOOR:"+super.toString();
	}
}
