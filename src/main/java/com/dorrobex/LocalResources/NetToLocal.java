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
			BookMarksEntity.Items items2 = items.get(i);

			// 同一本书的书签放在同一个 BookMark 中
			BookMark bookMark = null;
			for (BookMark b : bookMarks) {
				if (b.getBookID().equals(items2.getBookId())) bookMark = b;
			}
			if (bookMark == null) {
				bookMark = new BookMark();
				bookMark.setBookID(items2.getBookId());
				bookMarks.add(bookMark);
			}
			ChapterMark chapterMark = new ChapterMark();
			chapterMark.setMarkName(items2.getMarkName());
			chapterMark.setChapterTitle(items2.getChapterTitle());
			chapterMark.setChapterIndex(String.valueOf(items2.getChapterIndex()));
			chapterMark.setAddedTime(items2.getAddedTime());
			chapterMark.setBegin(String.valueOf((items2.getBegin())));
			chapterMark.setPercent(String.valueOf(items2.getPercent()));
			chapterMark.setId(items2.getId());
			ArrayList<ChapterMark> marks = BookMarkManager.getBookMarks(items2.getBookId());
			if (marks!=null) {
				for(int j = 0;j < marks.size();j++){
					if (marks.get(j).getMarkName().equals(items2.getMarkName())) {
						marks.remove(j--);
					}
				}
			}
			bookMark.addChapterMark(chapterMark);
		}
		return bookMarks;
	}
}
