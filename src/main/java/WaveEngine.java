import java.util.HashMap;

import javafx.scene.media.AudioClip;

/**
 * Sound effects kept by name. AudioClip plays through JavaFX, which Mp3Engine has started.
 */
public class WaveEngine {
	private HashMap<String, AudioClip> clips = new HashMap<String, AudioClip>();

	public void load(String name, String filename) {
		try {
			clips.put(name, new AudioClip(getClass().getResource(filename).toExternalForm()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play(String name) {
		AudioClip clip = clips.get(name);
		if (clip != null) {
			clip.play();
		}
	}
}
