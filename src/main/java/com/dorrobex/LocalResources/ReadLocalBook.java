/*
 * Loads a downloaded book's chapter list into static fields shared by all callers. isBookList
 * replaces BOOKDIRNAME and ListChapter only when the list file exists, and ReadTxtFile turns any
 * read failure into an empty string.
 */
package com.dorrobex.LocalResources;

import com.dorrobex.bookReader.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载的书：Utils.DOWNBOOKPATH/&lt;Identifier&gt;/ 下的 chapters.txt 按阅读顺序每行一章，
 * 写作 “章节id 制表符 章节名”；章节内容（html）在同目录的 &lt;章节id&gt;.txt 中。
 */
public class ReadLocalBook {

	public static String BOOKDIRNAME = "";
	public static List<Chapter> ListChapter = new ArrayList<Chapter>();

	public static class Chapter {
		private final String id;
		private final String name;

		Chapter(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/** 这本书已下载时载入它的章节列表并返回 true。 */
	public static boolean isBookList(String identifier) {
		File list = new File(Utils.DOWNBOOKPATH + "/" + identifier + "/chapters.txt");
		// The path is built before the null check, but a null or empty identifier still returns
		// false here.
		if (identifier == null || identifier.isEmpty() || !list.isFile()) {
			return false;
		}
		List<Chapter> chapters = new ArrayList<Chapter>();
		// Both "\n" and "\r\n" endings are split. Lines without a tab are skipped, and the limit
		// of 2 keeps later tabs in the name: "7\tA\tB" gives id "7" and name "A\tB".
		for (String line : ReadTxtFile(list.getPath()).split("\r?\n")) {
			String[] parts = line.split("\t", 2);
			if (parts.length == 2) {
				chapters.add(new Chapter(parts[0].trim(), parts[1].trim()));
			}
		}
		BOOKDIRNAME = identifier;
		ListChapter = chapters;
		return true;
	}

	/** 文件的内容；读不到时为空串。 */
	public static String ReadTxtFile(String path) {
		try {
			return ReadFile.readFile(path);
		} catch (IOException e) {
			return "";
		}
	}
}
