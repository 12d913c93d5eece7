/*
 * Holds one static map from integer keys to strings shared by all callers; getString returns the
 * stored value or defaultValue when the key is absent, and clearStrings empties it.
 */
package com.rendalin.lingtong.ui.util.image;

import java.util.HashMap;

public class StringMap {
	private static HashMap<Integer, String> resourceStrings = new HashMap<Integer, String>();

	public static String getString(int key, String defaultValue) {
		String value = defaultValue;
		if (resourceStrings != null) {
			if (resourceStrings.containsKey(key)) {
				value = resourceStrings.get(key);
			}
		}
		return value;
	}

	public static void putString(Integer key, String value) {
		resourceStrings.put(key, value);
	}



	public static void clearStrings() {
		resourceStrings.clear();
	}


}
