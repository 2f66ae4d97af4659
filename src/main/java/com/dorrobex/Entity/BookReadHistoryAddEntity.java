/*
 * Holds the values of one reading-history record: book and history titles, category, cover,
 * progress percent, user, database code, system id, resource type, last chapter and entry point.
 * Fields are public, and the getters and setters neither copy nor check anything. Unset String
 * fields stay null, while ResType and LastChapterIndex default to 0, so a 0 cannot be told apart
 * from a value never set.
 */
package com.dorrobex.Entity;

public class BookReadHistoryAddEntity {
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

	public int getResType() {
		return ResType;
	}

	public void setResType(int resType) {
		ResType = resType;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}

	public int getLastChapterIndex() {
		return LastChapterIndex;
	}

	public void setLastChapterIndex(int lastChapterIndex) {
		LastChapterIndex = lastChapterIndex;
	}

	public String getEnterPoint() {
		return EnterPoint;
	}

	public void setEnterPoint(String enterPoint) {
		EnterPoint = enterPoint;
	}

	public String BookTitle; // 书名
	
	public String CategoryFullName;
	
	public String CoverUrl;
	
	public String Percent; // 百分比
	
	public String UserName; // 用户名称
	
	public String Title;//历史名称
	
	public String DbCode; // 数据库代码 (Ebook)
	
	public String SysId;//系统ID
	
	public int ResType; // 资源类型
	
	public String CategoryCode;
	
	/**
	 * An int here but a String in BookReadHistoryUpdataEntity, so moving the value between the two
	 * needs a conversion.
	 */
	public int LastChapterIndex; 
	
	public String EnterPoint; // 进入点
	
	
	
}
