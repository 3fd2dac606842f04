package valdetor.swing;

import javax.swing.JScrollPane;

public class JScrollPaneUtil {

	/**
	 * The default step of one pixel makes the mouse wheel crawl; 16 pixels a notch on both bars.
	 */
	public static void setup(JScrollPane sp) {
		sp.getVerticalScrollBar().setUnitIncrement(16);
		sp.getHorizontalScrollBar().setUnitIncrement(16);
	}
}
