/*
 * Central constants for the reader: font sizes, storage paths and search settings, along with
 * static state that the whole app shares. The user's font size is persisted in a private
 * SharedPreferences file. searchWord looks up a key in the static searchTable, which stays null
 * until some other code fills it. The lists and the table are plain static fields with no locking
 * around them.
 */
package com.dorrobex.bookReader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Hashtable;

public final class Utils{
	public static final String DEFAULT_ENCODING = "UTF-8";
	public static final int TEXT_COLOR = Color.BLACK;
	public static final int DEFAULT_TEXT_FONT_SIZE = 40;
	/**
	 * Derived from the default size: 40 + 8 = 48.
	 */
	public static final int BOOKNAME_FONT_SIZE = DEFAULT_TEXT_FONT_SIZE + 8;
	/**
	 * 40 - 10 = 30.
	 */
	public static final int PERCENT_FONT_SIZE = DEFAULT_TEXT_FONT_SIZE - 10;
	public static final int MAX_FONT_SIZE = 64;
	public static final int MIN_FONT_SIZE = 16;
	public static final int FONT_CHANGE_STEP = 3;
	
	public static final String DEFAULT_BOOK_NAME_INRAW = "Internal_book";
	
	private static String PREFERENCE_NAME = "ebookReader";
	private static String PREFERENCE_KEY_FONT_SIZE_ID = "fontSize";

	/**
	 * Returns the saved size, or 40 when nothing has been saved yet. The value is not clamped to
	 * MIN_FONT_SIZE..MAX_FONT_SIZE here.
	 */
	public static int getFontSize(Context con) {
		SharedPreferences appPreference = con.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		int size = appPreference.getInt(PREFERENCE_KEY_FONT_SIZE_ID, DEFAULT_TEXT_FONT_SIZE);
		return size;
	}

	/**
	 * Stores the value as given, with no range check; commit() writes synchronously before
	 * returning.
	 */
	public static void setFontSize(Context con, int fontSize) {
		SharedPreferences appPreference = con.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = appPreference.edit();
		editor.putInt(PREFERENCE_KEY_FONT_SIZE_ID, fontSize);
		editor.commit();
	}
	
	public static final int BOTTOM_PADDING = 5;
	
	public static final String EXPLAIN_MAP_PATH = "explain.txt";

	public static String INNER_SD_CARD = "/mnt/sdcard";

	public static String EXTERNAL_SD_CARD = "/mnt/sdcard2";

	/**
	 * Static initializers run in order, so this path is fixed from INNER_SD_CARD's value at class
	 * load. Reassigning INNER_SD_CARD later changes neither this path nor SECONDPATH, DOWNBOOKPATH
	 * or DECOMPRESS_PATH.
	 */
	public static final String EBOOK_PATH = INNER_SD_CARD + "/ebookreader";
	//书签保存的路径
	public static String SECONDPATH = EBOOK_PATH + "/bookmark";
	/**
	 * ReadContext builds chapter files as DOWNBOOKPATH/<book dir>/<chapter id>.txt.
	 */
	public static String DOWNBOOKPATH = EBOOK_PATH + "/2";
	
	public static final String DECOMPRESS_PATH = EBOOK_PATH;
	
	public static int OFFSET = 100000;
	
	public static int ASK_INTEVAL = 800;
	
	public static Hashtable<String, String> searchTable = null;
	
	public static ArrayList<Pair<String, Integer>> ebooksList = new ArrayList<Pair<String, Integer>>();
	
	public static ArrayList<String> ebookNameList = new ArrayList<String>();

	/**
	 * Returns null when the table is unset or empty, or when the key has no entry. Hashtable.get
	 * throws on a null key, so a null pinyin fails once the table has entries.
	 */
	public static String searchWord(String pinyin) {
		
		if (Utils.searchTable==null||Utils.searchTable.size()==0) {
			return null;
		}
		
		if (Utils.searchTable != null) {
			
			String value = Utils.searchTable.get(pinyin);
			if (value != null) {
				return value;
			}
		}

		return null;
	}

}
