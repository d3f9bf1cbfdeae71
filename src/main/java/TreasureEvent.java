/**
 * Holds an event at a map position carrying an item name, which toString writes as a
 * colon-separated TREASURE record.
 */
public class TreasureEvent extends Event {
	private String itemName;
	
	public TreasureEvent(int x, int y, String itemName) {
		super(x, y, false);
		this.itemName = itemName;
	}
	
	public String getItemName() {
		return itemName;
	}
	
	@Override
	public String toString() {
		return "TREASURE:" + super.toString() + ":" + itemName;
	}
}
