/*
 * Holds a tile position and a GIF image loaded by name from image/dynamics on the classpath.
 */
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Dynamic implements Common {
	
	public int x,y;
	public BufferedImage image;
	
	public Dynamic(int x,int y,String name){
		
		this.x=x;
		this.y=y;
		
		String filename="image/dynamics/"+name+".gif";
		
		// An IOException is printed and leaves image null.
		try {
			image=ImageIO.read(getClass().getResource(filename));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
