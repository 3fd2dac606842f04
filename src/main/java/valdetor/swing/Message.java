package valdetor.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

import valdetor.util.Debug;

public class Message {

	/**
	 * Logs the exception and shows its message in an error dialog.
	 */
	public static void msg(Component cmp, String strTitle, Exception ex) {
		Debug.getInstance().log(ex);
		JOptionPane.showMessageDialog(cmp, String.valueOf(ex.getMessage()), strTitle, JOptionPane.ERROR_MESSAGE);
	}

	public static void msg(Component cmp, String strTitle, String strText) {
		JOptionPane.showMessageDialog(cmp, strText, strTitle, JOptionPane.INFORMATION_MESSAGE);
	}
}
