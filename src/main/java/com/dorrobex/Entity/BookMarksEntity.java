/*
 * Describes one page of bookmarks: the outer class carries paging and error state, and the inner
 * Items class describes each bookmark (book, chapter, start, percent, name, user and time added).
 * Both classes keep their data in public fields with pass-through accessors, and both override
 * toString to dump those fields by reflection. Items is a non-static inner class, so each instance
 * is tied to an enclosing BookMarksEntity and is created from outside as outer.new Items().
 * Serializing an Items therefore also serializes its enclosing object.
 */
package com.dorrobex.Entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class BookMarksEntity implements Serializable {
	/**
	 * These is-style readers return the same fields as the getIsX and getHasSubItem methods
	 * further down.
	 */
	public boolean isLastPage(){
		return IsLastPage;
	}
	public boolean isFirstPage(){
		return IsFirstPage;
	}
	public boolean isHasSubItem(){
		return HasSubItem;
	}
	public boolean isException(){
		return IsException;
	}
	public void setItems(List<Items> Items){
		this.Items=Items;
	}
	public List<Items> getItems(){
		return this.Items;
	}
	public void setIsException(boolean IsException){
		this.IsException=IsException;
	}
	public boolean getIsException(){
		return this.IsException;
	}
	public void setMessage(String Message){
		this.Message=Message;
	}
	public String getMessage(){
		return this.Message;
	}
	public void setPageSize(int PageSize){
		this.PageSize=PageSize;
	}
	public int getPageSize(){
		return this.PageSize;
	}
	public void setPageCount(int PageCount){
		this.PageCount=PageCount;
	}
	public int getPageCount(){
		return this.PageCount;
	}
	public void setIsLastPage(boolean IsLastPage){
		this.IsLastPage=IsLastPage;
	}
	public boolean getIsLastPage(){
		return this.IsLastPage;
	}
	public void setMoreUrl(String MoreUrl){
		this.MoreUrl=MoreUrl;
	}
	public String getMoreUrl(){
		return this.MoreUrl;
	}
	public void setDbName(String dbName){
		this.dbName=dbName;
	}
	public String getDbName(){
		return this.dbName;
	}
	public void setIsFirstPage(boolean IsFirstPage){
		this.IsFirstPage=IsFirstPage;
	}
	public boolean getIsFirstPage(){
		return this.IsFirstPage;
	}
	public void setHasSubItem(boolean HasSubItem){
		this.HasSubItem=HasSubItem;
	}
	public boolean getHasSubItem(){
		return this.HasSubItem;
	}
	public void setItemCount(int ItemCount){
		this.ItemCount=ItemCount;
	}
	public int getItemCount(){
		return this.ItemCount;
	}
	public void setPageIndex(int PageIndex){
		this.PageIndex=PageIndex;
	}
	public int getPageIndex(){
		return this.PageIndex;
	}
	public void setErrorMessage(String ErrorMessage){
		this.ErrorMessage=ErrorMessage;
	}
	public String getErrorMessage(){
		return this.ErrorMessage;
	}

	@Override
	public String toString() {
		String str = "";
		// Used only to detect a class with no public fields; the loop re-reads the field list.
		Field[] fs = this.getClass().getFields();
		for (Field f1 : this.getClass().getFields()) {
			try {
				str += f1.getName() + "=" + f1.get(this) + "\n,";
			} catch (Exception e) {
			}
		}
		// Removes the trailing comma but keeps the last newline, e.g.
		// "BookMarksEntity[Items=[...]\n,IsException=false\n,...\n]", where each element of the
		// Items list prints through its own toString.
		str = this.getClass().getSimpleName() + "["
				+ (fs.length == 0 ? "" : str.substring(0, str.length() - 1))
				+ "]";
		return str;
	}

	public List<Items> Items;
	public boolean IsException;
	public String Message;
	public int PageSize;
	public int PageCount;
	public boolean IsLastPage;
	public String MoreUrl;
	public String dbName;
	public boolean IsFirstPage;
	public boolean HasSubItem;
	public int ItemCount;
	public int PageIndex;
	public String ErrorMessage;
	/**
	 * Serializable like its outer class; Java serialization also writes the implicit reference to
	 * the enclosing instance, which works because BookMarksEntity is Serializable too.
	 */
	public class Items implements Serializable {
		public void setBookId(String BookId){
			this.BookId=BookId;
		}
		public String getBookId(){
			return this.BookId;
		}
		public void setPercent(String Percent){
			this.Percent=Percent;
		}
		public String getPercent(){
			return this.Percent;
		}
		/**
		 * Begin and ChapterIndex are ints here, while BookMarkAddEntity holds them as strings.
		 */
		public void setBegin(int Begin){
			this.Begin=Begin;
		}
		public int getBegin(){
			return this.Begin;
		}
		public void setChapterTitle(String ChapterTitle){
			this.ChapterTitle=ChapterTitle;
		}
		public String getChapterTitle(){
			return this.ChapterTitle;
		}
		public void setAddedTime(String AddedTime){
			this.AddedTime=AddedTime;
		}
		public String getAddedTime(){
			return this.AddedTime;
		}
		public void setId(int Id){
			this.Id=Id;
		}
		public int getId(){
			return this.Id;
		}
		public void setChapterIndex(int ChapterIndex){
			this.ChapterIndex=ChapterIndex;
		}
		public int getChapterIndex(){
			return this.ChapterIndex;
		}
		public void setMarkName(String MarkName){
			this.MarkName=MarkName;
		}
		public String getMarkName(){
			return this.MarkName;
		}
		public void setUserName(String UserName){
			this.UserName=UserName;
		}
		public String getUserName(){
			return this.UserName;
		}

		@Override
		public String toString() {
			String str = "";
			Field[] fs = this.getClass().getFields();
			for (Field f1 : this.getClass().getFields()) {
				try {
					str += f1.getName() + "=" + f1.get(this) + "\n,";
				} catch (Exception e) {
				}
			}
			// getSimpleName gives just "Items", so one bookmark prints as
			// "Items[BookId=...\n,...,UserName=...\n]"; an unreadable field is skipped and a null
			// String prints as "null".
			str = this.getClass().getSimpleName() + "["
					+ (fs.length == 0 ? "" : str.substring(0, str.length() - 1))
					+ "]";
			return str;
		}

		public String BookId;
		public String Percent;
		public int Begin;
		public String ChapterTitle;
		public String AddedTime;
		public int Id;
		public int ChapterIndex;
		public String MarkName;
		public String UserName;
	}
}
