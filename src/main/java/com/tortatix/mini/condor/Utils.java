package com.tortatix.mini.condor;

import android.util.Log;

public class Utils {
	/**
	 * Reads the id of "R.type.name" from the given R class by reflection on its nested class
	 * "type". Returns 0 when there is no such field.
	 */
	public static int getResourceId(Class<?> rClass, String rName) {
		String[] parts = rName.split("\\.");
		try {
			Class<?> typeClass = Class.forName(rClass.getName() + "$" + parts[1], true,
					rClass.getClassLoader());
			return typeClass.getField(parts[2]).getInt(null);
		} catch (Exception e) {
			Log.e("Utils", "no resource " + rName);
			return 0;
		}
	}
}
