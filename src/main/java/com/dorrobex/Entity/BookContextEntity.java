/*
 * Carries the same paging envelope as BookChapterEntity: a list of Items plus page index, size and
 * counts, first and last flags, a more-URL, dbName and message and error fields. Unlike
 * BookChapterEntity it is not Serializable. Each boolean has two readers, an is-style one and a
 * getIsX one, that return the same field, so callers or mappers using either naming convention see
 * the same value.
 */
package com.dorrobex.Entity;

import java.lang.reflect.Field;
import java.util.List;

public class BookContextEntity {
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
		// Only the length of this array matters; the loop fetches the public fields from
		// reflection again.
		Field[] fs = this.getClass().getFields();
		for (Field f1 : this.getClass().getFields()) {
			try {
				// Fields are appended as name=value followed by a newline and a comma; a read that
				// throws drops that field without notice.
				str += f1.getName() + "=" + f1.get(this) + "\n,";
			} catch (Exception e) {
			}
		}
		// Removing one character strips only the last comma, so output such as
		// "BookContextEntity[Items=null\n,...,ErrorMessage=null\n]" keeps a newline before the
		// bracket; with no public fields the brackets are empty.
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
}
