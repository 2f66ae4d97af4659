/*
 * Groups server bookmark items into BookMark objects by book ID and copies each item into a
 * ChapterMark, turning numeric fields into strings. Before each mark is added, marks with the same
 * name are removed from the manager's existing list for that book.
 */
package com.dorrobex.LocalResources;

import com.dorrobex.Entity.BookMarksEntity;
import com.dorrobex.bookReader.BookMark;
import com.dorrobex.bookReader.BookMarkManager;
import com.dorrobex.bookReader.ChapterMark;

import java.util.ArrayList;
import java.util.List;

public class NetToLocal {

	public static ArrayList<BookMark> getMarkBookList(List<BookMarksEntity.Items> items){
		ArrayList<BookMark> bookMarks = new ArrayList<BookMark>();
		
		for (int i = 0; i < items.size(); i++) {
			BookMarksEntity.Items item = items.get(i);

			// 同一本书的书签放在同一个 BookMark 中
			BookMark bookMark = null;
			for (BookMark b : bookMarks) {
				// The search has no break, so the last match would win. The list only grows
				// through the add below, so each ID appears once.
				if (b.getBookID().equals(item.getBookId())) bookMark = b;
			}
			if (bookMark == null) {
				bookMark = new BookMark();
				bookMark.setBookID(item.getBookId());
				bookMarks.add(bookMark);
			}
			ChapterMark chapterMark = new ChapterMark();
			chapterMark.setMarkName(item.getMarkName());
			chapterMark.setChapterTitle(item.getChapterTitle());
			chapterMark.setChapterIndex(String.valueOf(item.getChapterIndex()));
			chapterMark.setAddedTime(item.getAddedTime());
			chapterMark.setBegin(String.valueOf((item.getBegin())));
			chapterMark.setPercent(String.valueOf(item.getPercent()));
			chapterMark.setId(item.getId());
			ArrayList<ChapterMark> marks = BookMarkManager.getBookMarks(item.getBookId());
			if (marks!=null) {
				for(int j = 0;j < marks.size();j++){
					// Removes local marks that share this item's name. The j-- keeps the index on
					// the element that slid into the removed slot.
					if (marks.get(j).getMarkName().equals(item.getMarkName())) {
						marks.remove(j--);
					}
				}
			}
			bookMark.addChapterMark(chapterMark);
		}
		return bookMarks;
	}
}
