/*
 * Stand-in for the APICloud engine's UZResourcesIDFinder: finds a resource id by its type and
 * name in the app's generated R class; 0 when there is no such resource.
 */
package com.uzmap.pkg.uzcore;

public class UZResourcesIDFinder {

	private static final String R_CLASS = "com.a1620529651.bgj.R$";

	private static int find(String type, String name) {
		try {
			return Class.forName(R_CLASS + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getResLayoutID(String name) {
		return find("layout", name);
	}

	public static int getResIdID(String name) {
		return find("id", name);
	}

	public static int getResDrawableID(String name) {
		return find("drawable", name);
	}

	public static int getResStringID(String name) {
		return find("string", name);
	}

	public static int getResRawID(String name) {
		return find("raw", name);
	}

	public static int getResMenuID(String name) {
		return find("menu", name);
	}
}
