/*
 * Holds one book's ID and its growing list of chapter marks. getChapterMarks returns the live
 * list, so a caller that changes it changes this bookmark.
 */
package com.dorrobex.bookReader;

import java.util.ArrayList;

public class BookMark {
	private String bookID;
	private ArrayList<ChapterMark> chapterMarks = new ArrayList<ChapterMark>();

	public BookMark() {
	}

	public BookMark(String bookID) {
		this.bookID = bookID;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookUrl) {
		this.bookID = bookUrl;
	}

	public ArrayList<ChapterMark> getChapterMarks() {
		return chapterMarks;
	}

	public void addChapterMark(ChapterMark chapterMark) {
		chapterMarks.add(chapterMark);
	}

	@Override
	public String toString() {
		return "BookMark [bookID=" + bookID + ", chapterMarks="
				+ chapterMarks + "]";
	}

}
