/*
 * Holds a reading-history record's values as public fields with plain getters and setters. Every
 * field is a String, LastChapterIndex included, so an unset field is null rather than 0; compared
 * with BookReadHistoryAddEntity it has no ResType or CategoryCode.
 */
package com.dorrobex.Entity;

public class BookReadHistoryUpdataEntity {
	public String getBookTitle() {
		return BookTitle;
	}

	public void setBookTitle(String bookTitle) {
		BookTitle = bookTitle;
	}

	public String getCategoryFullName() {
		return CategoryFullName;
	}

	public void setCategoryFullName(String categoryFullName) {
		CategoryFullName = categoryFullName;
	}

	public String getCoverUrl() {
		return CoverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		CoverUrl = coverUrl;
	}

	public String getPercent() {
		return Percent;
	}

	public void setPercent(String percent) {
		Percent = percent;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getLastChapterIndex() {
		return LastChapterIndex;
	}

	public void setLastChapterIndex(String lastChapterIndex) {
		LastChapterIndex = lastChapterIndex;
	}

	public String getEnterPoint() {
		return EnterPoint;
	}

	public void setEnterPoint(String enterPoint) {
		EnterPoint = enterPoint;
	}

	public String getDbCode() {
		return DbCode;
	}

	public void setDbCode(String dbCode) {
		DbCode = dbCode;
	}

	public String getSysId() {
		return SysId;
	}

	public void setSysId(String sysId) {
		SysId = sysId;
	}

	public String BookTitle;

	public String CategoryFullName;

	public String CoverUrl;

	public String Percent;

	public String UserName;

	public String Title;

	/**
	 * Stored as text, while BookReadHistoryAddEntity and BookReadHistoryEntity.Items hold the same
	 * value as an int, so moving it between them needs a conversion such as Integer.parseInt.
	 */
	public String LastChapterIndex;

	public String EnterPoint;

	public String DbCode;

	public String SysId;
}
