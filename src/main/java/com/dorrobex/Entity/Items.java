package com.dorrobex.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * One item of the chapter-list and chapter-content replies; the public fields mirror the server's
 * JSON keys.
 */
public class Items implements Serializable {

	/**
	 * Field names keep the server's capitalised keys.
	 */
	public List<ChapterList> ChapterList;
	public String CategoryCode;

	public List<ChapterList> getChapterList() {
		return ChapterList;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}
}
