/*
 * Opens a chapter for reading when the page calls readContext. It first records the book
 * identifier and user in GlobalValue and hands SwitchChapter the Android context. If ReadLocalBook
 * lists the identifier, the chapter text is read from the downloaded file for that index.
 * Otherwise the text passed in by the page is shown as is, in network mode.
 */
package com.dorrobex.module;

import android.util.Log;

import com.dorrobex.GetData.GetChapterEntity;
import com.dorrobex.GlobalValue;
import com.dorrobex.LocalResources.ReadLocalBook;
import com.dorrobex.SwitchChapter.SwitchChapter;
import com.dorrobex.bookReader.Utils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ReadContext extends UZModule {
	public ReadContext(UZWebView webView) {
		super(webView);
	}

	public
	@UzJavascriptMethod
	void jsmethod_readContext(UZModuleContext moduleContext) {
		SwitchChapter.getSingleton();
		// Set before any showBook call, which runs later in both branches.
		SwitchChapter.context = getContext();

		String chapterIndexStr = moduleContext.optString("ChapterIndex");
		GlobalValue.Identifier = moduleContext.optString("Identifier");
		GlobalValue.UserName = moduleContext.optString("UserName");
		Log.d("chapterIndexStr", moduleContext.optString("Identifier"));

		if(ReadLocalBook.isBookList(moduleContext.optString("Identifier"))){
			GlobalValue.NetOrLoaclMode = false;
			GlobalValue.ChapterIndex = chapterIndexStr;
			// Example: ChapterIndex "3" picks ListChapter.get(3), giving
			// /mnt/sdcard/ebookreader/2/<BOOKDIRNAME>/<its id>.txt. A non-numeric index throws
			// NumberFormatException here, after the GlobalValue fields above are already set.
			String DocId = Utils.DOWNBOOKPATH +"/"+ReadLocalBook.BOOKDIRNAME+"/"+ ReadLocalBook.ListChapter.get(Integer.valueOf(chapterIndexStr)).getId()+".txt";
			SwitchChapter.getSingleton().setCurrentItem(Integer.valueOf(chapterIndexStr));
			SwitchChapter.getSingleton().showBook(moduleContext.optString("name"), ReadLocalBook.ReadTxtFile(DocId));
		}else{
			GlobalValue.NetOrLoaclMode = true;
			GlobalValue.ChapterIndex = chapterIndexStr;
			// The same index is parsed in both branches, so paging starts from the chapter
			// requested.
			SwitchChapter.getSingleton().setCurrentItem(Integer.valueOf(chapterIndexStr));
			new GetChapterEntity();
			SwitchChapter.getSingleton().showBook(moduleContext.optString("name"), moduleContext.optString("context"));
		}
	}
}
