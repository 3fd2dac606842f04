package valdetor.pref;

import java.awt.Window;

/**
 * Persistent settings on java.util.prefs. getArea gives one node per area; the static get and set
 * methods read and write the common node of this package.
 */
public class Preferences {

	static Preferences pref = new Preferences();

	public static Preferences getInstance() {
		return pref;
	}

	public Area getArea(String strArea) {
		return new Area(java.util.prefs.Preferences.userRoot().node(strArea));
	}

	static java.util.prefs.Preferences common() {
		return java.util.prefs.Preferences.userNodeForPackage(Preferences.class);
	}

	public static int get(String strKey, int nDefault) {
		return common().getInt(strKey, nDefault);
	}

	public static String get(String strKey, String strDefault) {
		return common().get(strKey, strDefault);
	}

	public static boolean get(String strKey, boolean bDefault) {
		return common().getBoolean(strKey, bDefault);
	}

	public static void set(String strKey, int n) {
		common().putInt(strKey, n);
	}

	/**
	 * The settings of one area.
	 */
	public static class Area {

		java.util.prefs.Preferences node;

		Area(java.util.prefs.Preferences node) {
			this.node = node;
		}

		public float get(String strKey, float nDefault) {
			return node.getFloat(strKey, nDefault);
		}

		public void set(String strKey, float n) {
			node.putFloat(strKey, n);
		}

		/**
		 * Stores the window's bounds under strKey.X, .Y, .Width and .Height.
		 */
		public void setWM(String strKey, Window w) {
			node.putInt(strKey + ".X", w.getX());
			node.putInt(strKey + ".Y", w.getY());
			node.putInt(strKey + ".Width", w.getWidth());
			node.putInt(strKey + ".Height", w.getHeight());
		}
	}
}
