package valdetor.swing.images;

import javax.swing.ImageIcon;

/**
 * Icons of the o5 set, named "o5:name" and stored as /valdetor/swing/images/o5/name_size.png.
 */
public class o5 {

	public static ImageIcon getIcon(int nSize, String strName) {
		String str = strName.substring(strName.indexOf(':') + 1);
		return new ImageIcon(o5.class.getResource("/valdetor/swing/images/o5/" + str + "_" + nSize + ".png"));
	}
}
