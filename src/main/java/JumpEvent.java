/*
 * Event holding characters that join the current map when it fires; its string form reports how
 * many it holds.
 */
import java.util.ArrayList;

public class JumpEvent extends Event {

	public ArrayList<Character> characters=new ArrayList<Character>();
	
	public JumpEvent(int x, int y) {
		super(x, y, false);
	}

	@Override
	public String toString(){
		return "JUMPEVENT"+super.toString()+": "+characters.size()+" CHARACTERS";
	}
}
