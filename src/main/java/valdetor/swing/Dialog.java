/*
 * Keyboard wiring for an OK/Cancel dialog: Enter fires the root pane's default button, and Escape,
 * bound while the window has focus, clicks Cancel.
 */
package valdetor.swing;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class Dialog {

	/**
	 * Enter presses ok, Escape presses cancel.
	 */
	public static void setDefaultAndESCButtons(JDialog dlg, JButton cmdOk, JButton cmdCancel) {
		dlg.getRootPane().setDefaultButton(cmdOk);
		dlg.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		// doClick runs Cancel's own listeners, so Escape closes the dialog the same way the button
		// does.
		dlg.getRootPane().getActionMap().put("cancel", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cmdCancel.doClick();
			}
		});
	}
}
