/*
 * Holds one page of reading-history records: the outer class carries the message, error flag and
 * paging values, and the inner Items class describes each record. Unlike the other paged entities
 * it has no toString override, so printing an instance gives Object's class-name-and-hash form,
 * and it is not Serializable. Boolean fields are read only through is-style methods such as
 * isException and isFirstPage, and written through setIsX. Ints default to 0 and Strings to null
 * until a setter or a direct assignment fills them.
 */
package com.dorrobex.Entity;

import java.util.List;

public class BookReadHistoryEntity {

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * Reads IsException; there is no getIsException here, unlike BookContextEntity and
	 * BookMarksEntity.
	 */
	public boolean isException() {
		return IsException;
	}

	public void setIsException(boolean isException) {
		IsException = isException;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public boolean isHasSubItem() {
		return HasSubItem;
	}

	public void setHasSubItem(boolean hasSubItem) {
		HasSubItem = hasSubItem;
	}

	public List<Items> getItems() {
		return Items;
	}

	public void setItems(List<Items> items) {
		Items = items;
	}

	public String getMoreUrl() {
		return MoreUrl;
	}

	public void setMoreUrl(String moreUrl) {
		MoreUrl = moreUrl;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getItemCount() {
		return ItemCount;
	}

	public void setItemCount(int itemCount) {
		ItemCount = itemCount;
	}

	public boolean isFirstPage() {
		return IsFirstPage;
	}

	public void setIsFirstPage(boolean isFirstPage) {
		IsFirstPage = isFirstPage;
	}

	public boolean isLastPage() {
		return IsLastPage;
	}

	public void setIsLastPage(boolean isLastPage) {
		IsLastPage = isLastPage;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public String Message;
	public boolean IsException;
	public String ErrorMessage;
	public boolean HasSubItem;
	/**
	 * The element type is the inner Items class declared below, which takes precedence over any
	 * top-level type of that name.
	 */
	public List<Items> Items;
	public String MoreUrl;
	public String dbName;
	public int PageSize;
	public int PageIndex;
	public int ItemCount;
	public boolean IsFirstPage;
	public boolean IsLastPage;
	public int PageCount;

	/**
	 * A non-static inner class: every instance keeps a reference to an enclosing
	 * BookReadHistoryEntity, so code outside must create it as outer.new Items(). Its fields
	 * repeat those of BookReadHistoryAddEntity, minus CategoryCode, plus Id, Url, CreateTime and
	 * UpdateTime.
	 */
	public class Items {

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

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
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

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}

		/**
		 * CreateTime and UpdateTime are kept as raw strings; nothing here parses or checks their
		 * format.
		 */
		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public String getUpdateTime() {
			return UpdateTime;
		}

		public void setUpdateTime(String updateTime) {
			UpdateTime = updateTime;
		}

		public String BookTitle;
		public String CategoryFullName;
		public String CoverUrl;
		public String Percent;
		/**
		 * Id is an int, so a record whose Id was never set reads as 0.
		 */
		public int Id;
		public String UserName;
		public String Title;
		public String DbCode;
		public String SysId;
		public int ResType;
		public int LastChapterIndex;
		public String EnterPoint;
		public String Url;
		public String CreateTime;
		public String UpdateTime;

	}
}
