/*
 * Holds a book's ID with its list of chapter bookmarks, each bookmark keeping its added time,
 * start, chapter index, title, name and percent as Strings.
 */
package com.dorrobex.Entity;

import java.util.List;

public class LocalBookMarkEntity {
	/**
	 * The element type is the inner class declared below, which shares this field's name.
	 */
	public List<chapterMarks> chapterMarks;
	public String bookID;
	
	public List<chapterMarks> getChapterMarks() {
		return chapterMarks;
	}

	public void setChapterMarks(List<chapterMarks> chapterMarks) {
		this.chapterMarks = chapterMarks;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	/**
	 * Declared as an inner, not static, class, so each instance is tied to an enclosing
	 * LocalBookMarkEntity; numeric values such as percent and chapterIndex stay text, and callers
	 * must parse them.
	 */
	public class chapterMarks {

		public String addedTime;
		public String begin;
		public String chapterIndex;
		public String chapterTitle;
		public String markName;
		public String percent;
		
		public String getAddedTime() {
			return addedTime;
		}
		public void setAddedTime(String addedTime) {
			this.addedTime = addedTime;
		}
		public String getBegin() {
			return begin;
		}
		public void setBegin(String begin) {
			this.begin = begin;
		}
		public String getChapterIndex() {
			return chapterIndex;
		}
		public void setChapterIndex(String chapterIndex) {
			this.chapterIndex = chapterIndex;
		}
		public String getChapterTitle() {
			return chapterTitle;
		}
		public void setChapterTitle(String chapterTitle) {
			this.chapterTitle = chapterTitle;
		}
		public String getMarkName() {
			return markName;
		}
		public void setMarkName(String markName) {
			this.markName = markName;
		}
		public String getPercent() {
			return percent;
		}
		public void setPercent(String percent) {
			this.percent = percent;
		}
		
	}
	
	
}
