/*
 * Plays one looping MP3 from the classpath folder /bgm at a time. Each play call first stops and
 * disposes of any earlier player.
 */
import javafx.embed.swing.JFXPanel;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

public class Mp3Engine {
	/**
	 * Creating a JFXPanel starts the JavaFX runtime, which Media and MediaPlayer need before they
	 * can be built.
	 */
	final JFXPanel fxPanel = new JFXPanel();
	private MediaPlayer mediaPlayer;
	/**
	 * A non-null value means a player exists; stop uses it as its guard and clears it.
	 */
	private String currentMedia;
	
	public void play(String name) {
		stop();
		currentMedia = "/bgm/" + name + ".mp3";
		// A missing resource makes getResource return null, so toExternalForm throws
		// NullPointerException.
		Media media = new Media(getClass().getResource(currentMedia).toExternalForm());
		mediaPlayer = new MediaPlayer(media);
		// The track loops until stop is called.
		mediaPlayer.setCycleCount(MediaPlayer.INDEFINITE);
		mediaPlayer.play();
	}
	
	public void stop() {
		if(currentMedia != null) {
			mediaPlayer.stop();
			mediaPlayer.dispose();
			currentMedia = null;
		}
	}
}
