/*
 * Replays every chapter mark of each given book into the bookmark manager's read history, keyed by
 * that book's ID.
 */
package com.dorrobex.LocalResources;

import com.dorrobex.bookReader.BookMark;
import com.dorrobex.bookReader.BookMarkManager;
import com.dorrobex.bookReader.ChapterMark;

import java.util.ArrayList;

public class LocalToNet {

	public LocalToNet(ArrayList<BookMark> bookMarks) {
		for (BookMark bookMark : bookMarks) {
			for (ChapterMark chapterMark : bookMark.getChapterMarks()) {
				BookMarkManager.addBookReadHistory(bookMark.getBookID(), chapterMark);
			}
		}
	}
}
