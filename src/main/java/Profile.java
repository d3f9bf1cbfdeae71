/*
 * Holds a character's stats and loads two face images from the classpath when it is built: a
 * normal face, and a retreat face that falls back to the normal one.
 */
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class Profile {
	public int id;
	public String code;
	public String name;
	public String animeCode;
	public int HP;
	public int ATK;
	public int DEF;
	public int AGL;
	public int SPD;
	public int ATKTYPE;
	public BufferedImage face;
	public BufferedImage face_retreat; //失等形态
	
	public Profile(int id, String code, String name, String animeCode, int HP, int ATK, int DEF, int AGL, int SPD, int ATKTYPE) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.animeCode = animeCode;
		this.HP = HP;
		this.ATK = ATK;
		this.DEF = DEF;
		this.AGL = AGL;
		this.SPD = SPD;
		this.ATKTYPE = ATKTYPE;
		// Images load at the end of the constructor, after code and id are set, because the file
		// paths are built from them.
		loadImage();
	}
	
	/**
	 * If /image/face/<code>.png is absent, a generic face is picked by the last digit of id, e.g.
	 * id 23 gives longtao3.png.
	 */
	public void loadImage() {
		String filename = "/image/face/" + code + ".png";
		URL url = getClass().getResource(filename);
		// fall back to a generic face chosen by id
		if (url == null)
			filename = "/image/face/longtao" + id % 10 + ".png";
		try{
			face = ImageIO.read(getClass().getResource(filename));
		}catch(IOException e){
			e.printStackTrace();
		}
		
		filename = "/image/face/" + code + "dead.png";
		url = getClass().getResource(filename);
		// Without a <code>dead.png file, face_retreat points to the same image object as face.
		if (url == null)
			face_retreat = face;
		else
			try{
				face_retreat = ImageIO.read(getClass().getResource(filename));
			}catch(IOException e){
				e.printStackTrace();
			}
	}
}
