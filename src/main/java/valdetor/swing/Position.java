package valdetor.swing;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

public class Position {

	/**
	 * Fills the screen's usable area, leaving out task bars.
	 */
	public static void maxWindowOnScreen(Window w) {
		w.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
	}

	public static void centerWindowOnWindow(Window w, Component cmp) {
		w.setLocationRelativeTo(cmp);
	}
}
