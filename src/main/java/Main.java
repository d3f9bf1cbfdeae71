import javax.swing.JFrame;

/**
 * Starts the game: a window holding the game panel, which loads everything and runs its loop.
 */
public class Main {
	public static void main(String[] args) {
		JFrame frame=new JFrame("见龙卸甲 by Lin Qiao");
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		MainPanel panel=new MainPanel();
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		panel.requestFocus();
	}
}
