package valdetor.util;

import java.util.Arrays;

public class HashSet {

	/**
	 * The values of the set as an ascending array, e.g. {300, 50, 120} gives [50, 120, 300].
	 */
	public static int[] getAndSortIntegerKeys(java.util.HashSet<Integer> hs) {
		int[] an = new int[hs.size()];
		int n = 0;
		for(Integer nValue : hs)
			an[n++] = nValue;
		Arrays.sort(an);
		return an;
	}
}
