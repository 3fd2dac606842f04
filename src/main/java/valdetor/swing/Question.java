package valdetor.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Question {

	/**
	 * A modal choice among the default and the other options. Returns the chosen label, or null
	 * when the dialog is closed.
	 */
	public static String question(Component cmp, String strTitle, String strText, String strDefault, String[] astrOther) {
		String[] astr = new String[astrOther.length + 1];
		astr[0] = strDefault;
		System.arraycopy(astrOther, 0, astr, 1, astrOther.length);
		int n = JOptionPane.showOptionDialog(cmp, strText, strTitle, JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, astr, strDefault);
		return (n < 0) ? null : astr[n];
	}
}
