package valdetor.swing;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class Locate {

	/**
	 * The window that holds the component, the component itself when it is a window, null when
	 * there is none.
	 */
	public static Window locateWindow(Component cmp) {
		if (cmp instanceof Window)
			return (Window) cmp;
		return (cmp == null) ? null : SwingUtilities.getWindowAncestor(cmp);
	}
}
