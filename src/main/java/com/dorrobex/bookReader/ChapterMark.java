/*
 * Plain data holder for one bookmark inside a book: its name, chapter title, chapter index, time
 * added, start position and percent, all kept as strings, plus a numeric Id. BookMarkManager
 * matches these by chapter index and mark name, and uses the Id when asking the server to delete a
 * mark.
 */
package com.dorrobex.bookReader;

public class ChapterMark {
	/**
	 * Zero until setId runs; the six-argument constructor leaves it at zero. Gson reads and writes
	 * it under the key Id.
	 */
	private int Id;
	private String markName;
	private String chapterTitle;
	private String chapterIndex;
	private String addedTime;
	private String begin;
	private String percent;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public ChapterMark() {
		super();
	}
	public ChapterMark(String markName, String chapterTitle,
			String chapterIndex, String addedTime, String begin, String percent) {
		super();
		this.markName = markName;
		this.chapterTitle = chapterTitle;
		this.chapterIndex = chapterIndex;
		this.addedTime = addedTime;
		this.begin = begin;
		this.percent = percent;
	}
	public String getMarkName() {
		return markName;
	}
	public void setMarkName(String markName) {
		this.markName = markName;
	}
	public String getChapterTitle() {
		return chapterTitle;
	}
	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}
	public String getChapterIndex() {
		return chapterIndex;
	}
	public void setChapterIndex(String chapterIndex) {
		this.chapterIndex = chapterIndex;
	}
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
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	@Override
	public String toString() {
		return "ChapterMark [markName=" + markName + ", chapterTitle="
				+ chapterTitle + ", chapterIndex=" + chapterIndex
				+ ", addedTime=" + addedTime + ", begin=" + begin
				+ ", percent=" + percent + "]";
	}
	
}
