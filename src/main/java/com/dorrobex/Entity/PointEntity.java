/*
 * Carries one credits record: a user name and an int credit count, plus the platform, database
 * code, system ID, resource type and chapter index it refers to, with bean accessors and a
 * readable toString.
 */
package com.dorrobex.Entity;

public class PointEntity {
	public  String UserName;
 	/**
 	 * Credits is the only numeric field, so it starts at 0 rather than null when never set.
 	 */
 	public  int  Credits;
 	public  String  Platform;
     public  String  DbCode;
     public  String  SysId;
     public  String   ResType;
     public  String   ChapterIndex;
	@Override
	public String toString() {
		// String fields are printed inside single quotes while Credits is printed bare, e.g.
		// PointEntity{UserName='null', Credits=0, ...} for a fresh object.
		return "PointEntity{" +
				"UserName='" + UserName + '\'' +
				", Credits=" + Credits +
				", Platform='" + Platform + '\'' +
				", DbCode='" + DbCode + '\'' +
				", SysId='" + SysId + '\'' +
				", ResType='" + ResType + '\'' +
				", ChapterIndex='" + ChapterIndex + '\'' +
				'}';
	}

	public String getUserName() {
		return UserName;
	}
	
	public void setUserName(String userName) {
		UserName = userName;
	}
	public int getCredits() {
		return Credits;
	}
	public void setCredits(int credits) {
		Credits = credits;
	}
	public String getPlatform() {
		return Platform;
	}
	public void setPlatform(String platform) {
		Platform = platform;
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
	public String getResType() {
		return ResType;
	}
	public void setResType(String resType) {
		ResType = resType;
	}
	public String getChapterIndex() {
		return ChapterIndex;
	}
	public void setChapterIndex(String chapterIndex) {
		ChapterIndex = chapterIndex;
	}
     
}
