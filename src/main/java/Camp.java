/**
 * Spawns characters of one side at a fixed tile, links each back to the camp and adds it to the
 * map; the constructor spawns the first batch. With maxNumber -1 each callReinforce adds one
 * character; otherwise it tops currentNumber up to maxNumber, so a maximum of 5 with 2 present
 * adds 3.
 */
public class Camp {
	public String type;
	public int x,y;
	public Profile profile;
	public int moveType;
	public int maxNumber=-1;
	
	public int currentNumber;
	
	public Canvas map;
	
	public Camp(String type,Canvas map,int x,int y,Profile profile,int moveType,int maxNumber){
		this.type=type;
		this.map=map;
		this.x=x;
		this.y=y;
		this.profile=profile;
		this.moveType=moveType;
		this.maxNumber=maxNumber;
		
		this.callReinforce();
	}
	
	public void callReinforce(){
		int n=0;
		if(this.maxNumber==-1)n=1;
		else if(this.currentNumber<this.maxNumber){
			n=this.maxNumber-this.currentNumber;
		}
		for(int i=0;i<n;i++){
			Character c=new Character(this.map,this.x,this.y,this.profile,this.moveType,Common.DOWN);
			c.camp=this;
			// character type: 1 = enemy, 2 = friend
			if(this.type.equals("ENEMY"))c.type=1;
			else if(this.type.equals("FRIEND"))c.type=2;
			this.map.addCharacter(c);
			this.currentNumber++;
		}
	}
}
