/*
 * Flat holder for the values of one bookmark to add, exposed both as public fields and through
 * pass-through getters and setters; nothing is validated, so unset fields stay null.
 */
package com.dorrobex.Entity;

public class BookMarkAddEntity {
	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getBegin() {
		return Begin;
	}

	public void setBegin(String begin) {
		Begin = begin;
	}

	public String getChapterIndex() {
		return ChapterIndex;
	}

	public void setChapterIndex(String chapterIndex) {
		ChapterIndex = chapterIndex;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getMarkName() {
		return MarkName;
	}

	public void setMarkName(String markName) {
		MarkName = markName;
	}

	public String getPercent() {
		return Percent;
	}

	public void setPercent(String percent) {
		Percent = percent;
	}

	public String BookId; // 标识

	/**
	 * Kept as a String, as is ChapterIndex below, whereas BookMarksEntity.Items stores both as
	 * int.
	 */
	public String Begin;// 书签开始位置

	public String ChapterIndex;// 章节索引

	public String UserName; //客户端用户

	public String MarkName; // 书签名

	public  String Percent;// 进度百分比
}
