/*
 * Holds one page of chapter results together with paging state (index, size, counts, first and
 * last flags) and error fields. Every field is public, so callers may read them directly or
 * through the getters and setters, which neither copy nor check values. Being Serializable, it can
 * be written by Java serialization as long as the elements of Items can be too.
 */
package com.dorrobex.Entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class BookChapterEntity implements Serializable {

	public void setItems(List<Items> Items) {
		this.Items = Items;
	}

	public List<Items> getItems() {
		return this.Items;
	}

	public void setIsException(boolean IsException) {
		this.IsException = IsException;
	}

	public boolean getIsException() {
		return this.IsException;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public String getMessage() {
		return this.Message;
	}

	public void setPageSize(int PageSize) {
		this.PageSize = PageSize;
	}

	public int getPageSize() {
		return this.PageSize;
	}

	public void setPageCount(int PageCount) {
		this.PageCount = PageCount;
	}

	public int getPageCount() {
		return this.PageCount;
	}

	public void setMoreUrl(String MoreUrl) {
		this.MoreUrl = MoreUrl;
	}

	public String getMoreUrl() {
		return this.MoreUrl;
	}

	public void setIsLastPage(boolean IsLastPage) {
		this.IsLastPage = IsLastPage;
	}

	public boolean getIsLastPage() {
		return this.IsLastPage;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbName() {
		return this.dbName;
	}

	public void setIsFirstPage(boolean IsFirstPage) {
		this.IsFirstPage = IsFirstPage;
	}

	public boolean getIsFirstPage() {
		return this.IsFirstPage;
	}

	public void setHasSubItem(boolean HasSubItem) {
		this.HasSubItem = HasSubItem;
	}

	public boolean getHasSubItem() {
		return this.HasSubItem;
	}

	public void setItemCount(int ItemCount) {
		this.ItemCount = ItemCount;
	}

	public int getItemCount() {
		return this.ItemCount;
	}

	public void setPageIndex(int PageIndex) {
		this.PageIndex = PageIndex;
	}

	public int getPageIndex() {
		return this.PageIndex;
	}

	public void setErrorMessage(String ErrorMessage) {
		this.ErrorMessage = ErrorMessage;
	}

	public String getErrorMessage() {
		return this.ErrorMessage;
	}

	@Override
	public String toString() {
		String str = "";
		// fs is used only for the empty check below; the loop asks reflection for the public field
		// list a second time.
		Field[] fs = this.getClass().getFields();
		for (Field f1 : this.getClass().getFields()) {
			try {
				// Each public field becomes "name=value\n,", e.g. "PageIndex=2\n," for PageIndex
				// 2; null fields print as "null", and a field whose read throws is silently left
				// out.
				str += f1.getName() + "=" + f1.get(this) + "\n,";
			} catch (Exception e) {
			}
		}
		// Cutting one character removes only the final comma, so the result looks like
		// "BookChapterEntity[...PageCount=5\n]" with a newline before the bracket; the length
		// check keeps substring from running on an empty string. Field order comes from reflection
		// and is not fixed by the language.
		str = this.getClass().getSimpleName() + "[" + (fs.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
		return str;
	}

	public List<Items> Items;
	public boolean IsException;
	public String MoreUrl;
	public boolean IsLastPage;
	public String dbName;
	public boolean IsFirstPage;
	public boolean HasSubItem;
	public int ItemCount;
	public int PageIndex;
	public String ErrorMessage;
	public String Message;
	public int PageSize;
	public int PageCount;
}
