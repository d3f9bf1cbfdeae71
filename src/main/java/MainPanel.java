/*
 * Game window and loop. The constructor shows a loading frame, reads profiles, builds three maps,
 * loads images and sounds, and places the hero, then starts a thread that each frame checks input,
 * updates, renders offscreen and copies the result to the panel. Key handlers only change
 * ActionKey states, and the loop polls them. While the message window is visible, the current
 * map's threads are paused and input only pages the dialog. Stepping onto a MoveEvent tile
 * rebuilds the hero on the target map and queues that tile's events for the next update.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Serves as its own key listener and as the Runnable of the game loop thread; implementing Common
 * gives it DOWN, LEFT, RIGHT and UP unqualified.
 */
class MainPanel extends JPanel implements KeyListener, Runnable, Common {
	
	/**
	 * Loading window, shown during construction and disposed before the loop starts.
	 */
	private JFrame frame=new JFrame();
	private JLabel label=new JLabel();
	
	private static final long serialVersionUID = 1L;
	public static final int WIDTH=960;
	public static final int HEIGHT=720;
	public static final int MESSAGE_WIDTH=400;
	public static final int MESSAGE_HEIGHT=120;
	
	/**
	 * Target frame time in milliseconds; when a frame's work is fast, this gives about 50 frames
	 * per second.
	 */
	private static final int PERIOD = 20;
	public static final boolean DEBUG_MODE=false;
	
	private ArrayList<Profile> profiles=new ArrayList<Profile>();
	
	/**
	 * mapNo indexes the active entry of maps, and every per-frame call goes through maps[mapNo].
	 */
	private Canvas[] maps;
	private int mapNo;

	private Character hero;
	
	/**
	 * Events found on the arrival tile after a map switch; they are held here so they fire at the
	 * start of the next gameUpdate.
	 */
	private ArrayList<Event>upcomingEvents=new ArrayList<Event>();
	
	private ActionKey leftKey;
	private ActionKey rightKey;
	private ActionKey upKey;
	private ActionKey downKey;
	private ActionKey aKey;
	private ActionKey bKey;
	private ActionKey spaceKey;
	private ActionKey menuKey;
	
	private Thread gameLoop;

	/**
	 * WND_RECT is static, so it is already set when this instance field is initialized, even
	 * though it is declared later.
	 */
	public MessageWindow messageWindow=new MessageWindow(WND_RECT);
	public boolean isFrozen;
	
	/**
	 * Dialog area 400 by 120 at x 280 and y 552: centred in the 960 width (280 + 200 = 480), with
	 * its bottom edge at 672, 48 above the panel bottom.
	 */
	private static Rectangle WND_RECT=new Rectangle(280,552,MESSAGE_WIDTH,MESSAGE_HEIGHT);
	
	private Mp3Engine mp3Engine=new Mp3Engine();
	private WaveEngine waveEngine=new WaveEngine();
	
	/**
	 * Each name is loaded from /sound/<name>.wav under the same key that waveEngine.play uses.
	 */
	private static final String[] soundNames={"treasure","door","step","window","revive"};
	
	/**
	 * Offscreen buffer. gameRender creates it lazily and draws into it each frame, and printScreen
	 * copies it to the panel.
	 */
	public Graphics dbg;
	private Image dbImage=null;
	
	private BufferedImage key_dir=null;
	private BufferedImage key_button=null;
	
	/**
	 * Pixel position of the top-left corner of the visible part of the map, recomputed on every
	 * render.
	 */
	public int offsetX,offsetY;
	
	public int heroId;
	/**
	 * Chooses between the two profile codes on the hero's row: 1 uses the second code, any other
	 * value the first.
	 */
	public int heroState;

	public MainPanel(){
		// LOADING PAGE
		frame.setTitle("见龙卸甲 by Lin Qiao");
		frame.setLayout(new FlowLayout());
		frame.setSize(400, 300);
		frame.setLocation(400, 300);
		frame.setResizable(false);
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		frame.add(label);
		
		Image img=null;
		
		try {
			img=ImageIO.read(getClass().getResource("/image/loading.png"));
			ImageIcon icon=new ImageIcon(img);
			JLabel lbl=new JLabel();
			lbl.setIcon(icon);
			frame.add(lbl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		setPreferredSize(new Dimension(WIDTH,HEIGHT));
		
		setFocusable(true);
		addKeyListener(this);
		leftKey=new ActionKey();
		rightKey=new ActionKey();
		upKey=new ActionKey();
		downKey=new ActionKey();
		// The four button keys use the ActionKey(1) constructor, unlike the directions, and
		// resetButtonKeys resets only these four.
		aKey=new ActionKey(1);
		bKey=new ActionKey(1);
		spaceKey=new ActionKey(1);
		menuKey=new ActionKey(1);
		
		// Profiles are read first because updateHero and drawGameInfo look them up by code.
		System.out.println("READING PROFILES...");
		displayLoading("READING PROFILES...");
		readProfiles();
		
		System.out.println("INITIALIZING BATTLEFILEDS...");
		displayLoading("INITIALIZING BATTLEFILEDS...");
		
		// Each map's index in the array equals the number passed to its Canvas and the destMapNo
		// that MoveEvent uses to select it.
		maps=new Canvas[3];
		maps[0]=new Canvas(0, "/map/camp.map", "/map/camp.png", "/event/camp.evt","camp",this);
		maps[1]=new Canvas(1, "/map/field.map","/map/field.png","/event/field.evt","field",this);
		maps[2]=new Canvas(2,"/map/villege.map","/map/villege.png","/event/villege.evt","villege",this);
		
		
		mapNo=0;
		
		System.out.println("LOADING IMAGES...");
		displayLoading("LOADING IMAGES...");
		loadImage();
				
		System.out.println("LOADING MEDIA...");
		displayLoading("LOADING MEDIA...");
		loadSound();
		
		mp3Engine.play(this.maps[this.mapNo].getBgmName());

		messageWindow.panel=this;
		
		frame.dispose();
		
		// Creates the hero from row 0 at tile 10,10 on map 0; hero is still null here, so no stats
		// carry over. This must run before the loop starts, because the loop dereferences hero.
		updateHero(0,0,10,10);
		
		gameLoop=new Thread(this);
		gameLoop.start();
	}

	/**
	 * Fixed-step loop that never exits: input, update, render and present, then sleep for whatever
	 * is left of PERIOD. For example, 8 ms of work sleeps 12 ms, while 25 ms of work skips the
	 * sleep and the next frame starts at once.
	 */
	public void run() {
		long beforeTime=System.currentTimeMillis();
		
		while (true){
			
			checkInput();
			
			gameUpdate();
			
			gameRender();
			
			printScreen();
			
			long timeDiff=System.currentTimeMillis()-beforeTime;
			long sleepTime=PERIOD-timeDiff;
			if(sleepTime>0){
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Taken after the sleep, so the next timeDiff measures only the next frame's work.
			beforeTime=System.currentTimeMillis();
		}
	}
	
	/**
	 * Runs every frame, pausing or starting the current map's threads according to dialog
	 * visibility and sending input either to the dialog or to the game.
	 */
	private void checkInput(){
		if(messageWindow.isVisible()){
			isFrozen=true;
			this.maps[this.mapNo].pauseMapThreads();
			messageWindowCheckInput();
		}else{
			isFrozen=false;
			this.maps[this.mapNo].startMapThreads();
			mainWindowCheckInput();
		}
	}
	
	private void gameUpdate(){
		
		// Nothing advances while a dialog is open.
		if(messageWindow.isVisible()){
			return;
		}
		
		// Every queued event fires in this one pass, even if an earlier one opens a dialog; the
		// list is then cleared so none fires twice.
		for(int i=0;i<upcomingEvents.size();i++){
			initiateEvent(upcomingEvents.get(i));
		}
		upcomingEvents.clear();
		
		heroMove();
		characterMove();		
	}
	
	private void gameRender(){
	    // createImage returns null until the panel is displayable, so rendering is skipped until
	    // then.
	    if (dbImage == null){
	      dbImage = createImage(WIDTH, HEIGHT);
	      if (dbImage == null){
	        return;
	      }else{
	        dbg = dbImage.getGraphics();
	      }
	    }

	    dbg.setColor(Color.WHITE);
	    dbg.fillRect(0, 0, WIDTH, HEIGHT);
	    
	    // Centres the hero by subtracting half the screen size, then clamps to the map edges. For
	    // example, px 300 gives -180, clamped to 0; on a 1920-wide map, px 1800 gives 1320,
	    // clamped to 1920 - 960 = 960.
	    offsetX=hero.getPX()-480;
	    if(offsetX<0)offsetX=0;
	    else if(offsetX>this.maps[this.mapNo].getWidth()-WIDTH){
	    	offsetX=this.maps[this.mapNo].getWidth()-WIDTH;
	    }
	    offsetY=hero.getPY()-360;
	    if(offsetY<0)offsetY=0;
	    else if(offsetY>this.maps[this.mapNo].getHeight()-HEIGHT){
	    	offsetY=this.maps[this.mapNo].getHeight()-HEIGHT;
	    }
	    
	    // Draw order is map, then HUD, then dialog on top.
	    this.maps[this.mapNo].draw(dbg,offsetX,offsetY);
	    
	    drawGameInfo();
	    
	    messageWindow.draw(dbg);
	}
	
	private void printScreen(){
		Graphics g = this.getGraphics();
		if ((g != null) && (dbImage != null)){
			g.drawImage(dbImage, 0, 0, null);
		}
		
		// sync flushes pending drawing so each frame appears promptly.
		Toolkit.getDefaultToolkit().sync();
		if (g!= null){
			g.dispose();
		}
	}
	
	/**
	 * Input is ignored while the hero retreats, and only one direction counts per frame, with
	 * priority down, left, right, up.
	 */
	private void mainWindowCheckInput(){
		
		if(hero.isRetreating()){
			return;
		}
		
		int dir=-1;
		if(downKey.isPressed()){
			dir=DOWN;
		}else if(leftKey.isPressed()){
			dir=LEFT;
		}else if(rightKey.isPressed()){
			dir=RIGHT;
		}else if(upKey.isPressed()){
			dir=UP;
		}
		if(!(dir==-1)){
			if(!hero.isMoving()){
				// A new direction is accepted only when the hero is not attacking, or when it is
				// charging.
				if(!hero.isInAttack()||hero.isCharging()){
					hero.setDirection(dir);
					hero.setMoving(true);
				}
			}
		}
		
		boolean charged=false;
		
		// B costs 5 CHARGE: it sets charging, attacks and, if the hero is standing, starts it
		// moving in its current facing. With CHARGE 12 it leaves 7; with 4 nothing happens and the
		// A check below still runs.
		if(bKey.isPressed()&&!hero.isInAttack()){

			if(hero.CHARGE>=5){
				
				hero.setCharging(true);
				hero.CHARGE-=5;
				charged=true;
				
				hero.attack(null);
				
				if(!hero.isMoving()){
					hero.setDirection(hero.getDirection());
					hero.setMoving(true);
				}
			}
		}
		
		// A attacks only when B did not fire a charge in the same frame.
		if(!charged){
			if(aKey.isPressed()&&!hero.isInAttack()){
				hero.attack(null);
			}
		}
		
		if(spaceKey.isPressed()){
			if(messageWindow.isVisible()){
				return;
			}
			if(hero.isInAttack()||hero.isRetreating()){
				return;
			}
			// Talks to the character talkWith returns, or shows the hero's own message when it
			// returns null.
			Character c=hero.talkWith();
			if(c!=null){
				messageWindow.setDialog(c,0);
			}else{
				messageWindow.setDialog(hero,0);
			}
		}
	}
	
	private void messageWindowCheckInput(){
		
		// While the window is frozen, button presses are discarded so they cannot page it later.
		if(messageWindow.isFrozen){
			resetButtonKeys();
			return;
		}
		
		if(spaceKey.isPressed()||aKey.isPressed()||bKey.isPressed()){
			// Any button advances the dialog. When nextPage returns true the window hides, and the
			// same key states are handled by the game in this same frame.
			if(messageWindow.nextPage()){
				messageWindow.hide();
				mainWindowCheckInput();
			}
		}
	}
	
	private void resetButtonKeys(){
		aKey.reset();
		bKey.reset();
		spaceKey.reset();
		menuKey.reset();
	}
	
	private void heroMove(){
		if(hero.isMoving()){
			// Events are checked only in frames where move returns true.
			if(hero.move()){

				Event event=this.maps[this.mapNo].checkEvent(hero.getX(),hero.getY());
				
				if(event instanceof MoveEvent){
					
					waveEngine.play("step");
					
					MoveEvent m=(MoveEvent)event;
					
					// Map 1 switches the hero to the second profile code; any other map switches
					// back to the first.
					if(m.destMapNo==1){
						heroState=1;
					}else{
						heroState=0;
					}
						
					// updateHero runs while mapNo still names the old map, so the old hero is
					// removed from the map it was on and the new one is added to the destination.
					updateHero(heroId,m.destMapNo,m.destX,m.destY);
					
					this.maps[this.mapNo].stopMapThreads();
					this.mapNo=m.destMapNo;
					
					mp3Engine.play(maps[mapNo].getBgmName());
					
					this.maps[m.destMapNo].startMapThreads();
					// Events on the arrival tile are queued rather than fired here, so they run on
					// the next update after the switch.
					ArrayList<Event>evts=this.maps[mapNo].checkEvents(m.destX, m.destY);
					for(Event evt:evts){
						upcomingEvents.add(evt);
					}
					// Returning here keeps the MoveEvent itself from reaching initiateEvent.
					return;
				}
				initiateEvent(event);
			}
		}
	}
	
	/**
	 * The first pass hands talk requests to the dialog, stops retreating characters and removes
	 * flagged ones; the second pass drives behaviour for every character except the hero.
	 */
	private void characterMove(){
		
		Vector<Character> characters=this.maps[this.mapNo].getCharacters();
		
		
		for(int i=0;i<characters.size();i++){
			Character c=characters.get(i);
			
			if(c.isTalking){
				messageWindow.setDialog(c,0);
				c.isTalking=false;
			}
			
			if(c.isRetreating()){
				c.setMoving(false);
			}
			if(c.isToRemove()){
				this.maps[this.mapNo].removeCharacter(c);
			}
		}

		for(int i=0;i<characters.size();i++){
			Character c=characters.get(i);
			
			if(c==hero)continue;
			
			// type 1: enemy
			if(c.hasTalked==false){
				// An enemy with a message speaks once, when it is within 2 tiles of the hero on
				// both axes: dx 2 and dy 1 triggers it, dx 3 does not.
				if(c.type==1){
					if(c.getMessage()!=null){
						if(Math.abs(c.getX()-hero.getX())<3&&Math.abs(c.getY()-hero.getY())<3){
							c.talk();
							c.hasTalked=true;
						}
					}
				}
			}
			
			// A moving character only continues its step; attacking, retreating or removed
			// characters get no new action this frame.
			if(c.isMoving()){
				c.move();
				continue;
			}
			
			if(c.isInAttack()){
				continue;
			}
			
			if(c.isRetreating()){
				continue;
			}
			
			if(c.isToRemove()){
				continue;
			}
			
			// move types: 1 patrol, 2 chase, 3 follow, 4 guard, 8 attack only
			switch(c.getMoveType()){
			case 1:
				if(!c.tryToAttack()){
					c.tryToPatrol();
				}
				break;
			case 2:
				if(!c.tryToAttack()){
					c.tryToChase(hero);
				}
				break;
			case 3:
				if(!c.tryToFollow(hero)){
					c.tryToAttack();
				}
				break;
			case 4:
				if(!c.tryToAttack()){
					c.tryToGuard();
				}
				break;
			case 8:
				c.tryToAttack();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Only JumpEvent is handled. Each of its characters is added to the current map and its thread
	 * started, speaking first if it has a message, and the event is then removed so it fires once.
	 * Any other event, or null, does nothing.
	 */
	private void initiateEvent(Event event){
		
		if(event instanceof JumpEvent){
			
			waveEngine.play("step");
			
			JumpEvent m=(JumpEvent)event;
			for(Character c:m.characters){
				if(c.getMessage()!=null){
					messageWindow.setDialog(c,0);
					c.hasTalked=true;
				}
				this.maps[this.mapNo].addCharacter(c);
				c.startThread();
			}
			this.maps[this.mapNo].removeEvent(m);
			return;

		}
	}
	
	/**
	 * A, D, W and S set the directions; K and L set the A and B buttons, M the menu key and Space
	 * the space key.
	 */
	public void keyPressed(KeyEvent e) {
		int keyCode=e.getKeyCode();
		if(keyCode==KeyEvent.VK_A){
			leftKey.press();
		}
		if(keyCode==KeyEvent.VK_D){
			rightKey.press();
		}
		if(keyCode==KeyEvent.VK_W){
			upKey.press();
		}
		if(keyCode==KeyEvent.VK_S){
			downKey.press();
		}
		if(keyCode==KeyEvent.VK_K){
			aKey.press();
		}
		if(keyCode==KeyEvent.VK_L){
			bKey.press();
		}
		if(keyCode==KeyEvent.VK_M){
			menuKey.press();
		}
		if(keyCode==KeyEvent.VK_SPACE){
			spaceKey.press();
		}
	}

	public void keyReleased(KeyEvent e) {
		int keyCode=e.getKeyCode();
		if(keyCode==KeyEvent.VK_A){
			leftKey.release();
		}
		if(keyCode==KeyEvent.VK_D){
			rightKey.release();
		}
		if(keyCode==KeyEvent.VK_W){
			upKey.release();
		}
		if(keyCode==KeyEvent.VK_S){
			downKey.release();
		}
		if(keyCode==KeyEvent.VK_K){
			aKey.release();
		}
		if(keyCode==KeyEvent.VK_L){
			bKey.release();
		}
		if(keyCode==KeyEvent.VK_M){
			menuKey.release();
		}
		if(keyCode==KeyEvent.VK_SPACE){
			spaceKey.release();
		}
	}

	public void keyTyped(KeyEvent e) {
	}
	
	public void loadImage(){
		try {
			key_dir=ImageIO.read(getClass().getResource("/image/key_dir.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			key_button=ImageIO.read(getClass().getResource("/image/key_button.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void loadSound(){
		for(int i=0;i<soundNames.length;i++){
			waveEngine.load(soundNames[i], "/sound/"+soundNames[i]+".wav");
		}
	}
	
	/**
	 * Reads a GB18030 CSV from the classpath, skipping a header line, blank lines and lines
	 * starting with #. Each row needs ten comma fields in order; StringTokenizer treats adjacent
	 * commas as one separator, so an empty field shifts the later values. Any exception ends
	 * reading and keeps the rows already added.
	 */
	private void readProfiles(){
		String filename="/doc/profiles.csv";
		
		try(BufferedReader br=new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(filename),"GB18030"))){
			
			br.readLine();
			String line;
			
			while((line=br.readLine())!=null){
				if(line.equals(""))continue;
				if(line.startsWith("#")){
					continue;
				}
				StringTokenizer st=new StringTokenizer(line,",");
				
				int id=Integer.parseInt(st.nextToken());
				String code=st.nextToken();
				String name=st.nextToken();
				String animeCode=st.nextToken();
				int HP=Integer.parseInt(st.nextToken());
				int ATK=Integer.parseInt(st.nextToken());
				int DEF=Integer.parseInt(st.nextToken());
				int AGL=Integer.parseInt(st.nextToken());
				int SPD=Integer.parseInt(st.nextToken());
				int ATKTYPE=Integer.parseInt(st.nextToken());
				
				Profile profile=new Profile(id, code, name, animeCode, HP, ATK, DEF, AGL, SPD, ATKTYPE);
				
				profiles.add(profile);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear search by code: the first match wins, and null is returned when no profile matches.
	 */
	public Profile getProfile(String code){
		
		for(Profile profile:profiles){
			if(profile.code.equals(code)){
				return profile;
			}
		}
		return null;
	}
	
	public Canvas getMap(){
		return this.maps[this.mapNo];
	}
	
	public Integer getHeroX(){
		return hero.getX();
	}
	
	public Integer getHeroY(){
		return hero.getY();
	}
	
	public Character getHero(){
		return hero;
	}
	
	/**
	 * Reads /doc/hero line by line until pid equals id; each line holds pid, two profile codes, a
	 * message and a retreat message. An existing hero is removed from the current map and replaced
	 * by a new Character on newMap that keeps its HP, CHARGE and kill count.
	 */
	public void updateHero(int id,int newMap,int x,int y){
		
		try(BufferedReader br=new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/doc/hero"),"GB18030"))){
			
			String line,code0,code1,message,retreatMessage;
			int pid;
			
			while(true){
				line=br.readLine();
				StringTokenizer st=new StringTokenizer(line,",");

				pid=Integer.parseInt(st.nextToken());
				code0=st.nextToken();
				code1=st.nextToken();
				message=st.nextToken();
				retreatMessage=st.nextToken();
				if(pid==id){
					break;
				}
			}
			
			String code=null;
			if(heroState==1){
				code=code1;
			}else{
				code=code0;
			}
			
			if(hero!=null){
				int hp=hero.HP;
				int charge=hero.CHARGE;
				int killed=hero.killed;
				
				this.maps[this.mapNo].removeCharacter(hero);
				hero.remove();
				
				hero=new Character(this.maps[newMap],x,y,getProfile(code),0,DOWN);
				hero.HP=hp;
				hero.CHARGE=charge;
				hero.killed=killed;
			}else{
				hero=new Character(this.maps[newMap],x,y,getProfile(code),0,DOWN);
			}
			
			// A hero at 0 HP or below is revived at full HP with half charge, using integer
			// division: MAXCHARGE 15 gives 7.
			if(hero.HP<=0){
				hero.HP=hero.MAXHP;
				hero.CHARGE=hero.MAXCHARGE/2;
			}
			
			hero.setMessage(message);
			hero.setRetreatMessage(retreatMessage);
			
			this.maps[newMap].addCharacter(hero);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates the loading label and makes the loading frame visible on each call.
	 */
	private void displayLoading(String msg){
		label.setText(msg);
		label.setFont(new Font("SansSerif",Font.BOLD,20));
		label.setLocation(20, 280);
		frame.setVisible(true);
	}
	
	/**
	 * HUD layout: portrait box with the name centred below it, HP and charge bars, kill count and
	 * key images.
	 */
	private void drawGameInfo(){

		dbg.setColor(Color.BLACK);
		dbg.fillRect(10, 10, 98, 130);
		dbg.setColor(Color.WHITE);
		dbg.drawRect(10, 10, 98, 130);
		dbg.drawImage(getProfile(hero.code).face, 12, 12, null);

		Font font=new Font("SansSerif",Font.BOLD,20);
		dbg.setFont(font);
		String charname=getProfile(hero.code).name;
		FontMetrics metrics=dbg.getFontMetrics(font);
		
		// The name is centred on x 61 by shifting it left by half its width, so a 40 px name
		// starts at 41.
		int halfWidth=metrics.stringWidth(charname)/2;
		
		dbg.drawString(charname, 61-halfWidth, 132);
		
		dbg.setColor(Color.RED);
		dbg.fillRect(170, 10, 300, 20);
		dbg.setColor(Color.GREEN);
		// HP is scaled to the 300 px bar and floored: HP 45 of 60 gives 225.
		dbg.fillRect(170, 10,(int)Math.floor((double)hero.HP/hero.MAXHP*300),20);
		dbg.setColor(Color.WHITE);
		dbg.drawRect(170, 10, 300, 20);
		
		dbg.setColor(Color.GRAY);
		dbg.fillRect(230, 40, 240, 20);
		dbg.setColor(Color.CYAN);
		// The charge bar is 240 px wide and starts 60 px right of the HP bar, so both end at x
		// 470; CHARGE 30 of 100 gives 72.
		dbg.fillRect(230, 40,(int)Math.floor((double)hero.CHARGE/hero.MAXCHARGE*240),20);
		dbg.setColor(Color.WHITE);
		dbg.drawRect(230, 40, 240, 20);
		
		dbg.drawString(" HP", 120, 28);
		dbg.drawString(" CHARGE", 120, 58);
		dbg.drawString(" KILL: "+hero.killed, 120, 88);
		
		// Direction pad drawn at the bottom left and the button image at the bottom right, both at
		// fixed positions.
		dbg.drawImage(key_dir, 24, 536, null);
		dbg.drawImage(key_button,740,550,null);
		
	}
}
