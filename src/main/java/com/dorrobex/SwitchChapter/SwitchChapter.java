/*
 * Singleton that moves between chapters and reopens the reader on the chosen one. In network mode,
 * chapter text arrives asynchronously from a request built from the static chapterLists. In local
 * mode, it is read from a .txt file named after the chapter's id. Both paths end in showBook,
 * which turns the HTML into text, stores an Intent and posts a delayed message so the handler
 * starts the reader. The static context must be set before showBook runs, and
 * GlobalValue.ChapterIndex follows currentItem after each move.
 */
package com.dorrobex.SwitchChapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrobex.Entity.ChapterList;
import com.dorrobex.GetData.GetChapterEntity;
import com.dorrobex.GetData.GetContextEntity;
import com.dorrobex.GlobalValue;
import com.dorrobex.HtmlToTxt.HtmlToText;
import com.dorrobex.LocalResources.ReadLocalBook;
import com.dorrobex.PointManagMement.PointAdd;
import com.dorrobex.bookReader.Utils;
import com.dorrobex.module.EBookReaderActivity;

import java.util.List;

public class SwitchChapter {

	/**
	 * 单例实例
	 */
	private volatile static SwitchChapter switchChapter;
	/**
	 * 章节列表
	 */
	public static List<ChapterList> chapterLists;
	private static final int STARTACTIVITY = 17;
	public int currentItem = 0;
	Intent intent;
	public static Context context;

	/**
	 * Starts whatever intent showBook stored last. Message 17 is the only case that does anything.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STARTACTIVITY:
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private SwitchChapter() {
	}

	/**
	 * Double-checked locking on the volatile field creates the instance only once, even when
	 * several threads call at the same time.
	 */
	public static SwitchChapter getSingleton() {

		if (switchChapter == null) {
			synchronized (SwitchChapter.class) {
				if (switchChapter == null) {
					switchChapter = new SwitchChapter();
				}
			}
		}

		return switchChapter;

	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	/**
	 * 加载下一章
	 */
	public void nextChapter() {
		// The 10-credit report is sent before any bounds check, even when there is no next
		// chapter.
		new PointAdd(10);
		if (GlobalValue.NetOrLoaclMode) {
				currentItem++;
			// Past the last chapter the step is undone and nothing loads. For example, with 5
			// chapters at index 4, currentItem goes to 5 and then back to 4.
			if (currentItem >= chapterLists.size()) {
				currentItem--;
				return;
			}
			if (currentItem < 0) {
				currentItem = 0;
			}

			if (currentItem > chapterLists.size()) {
				currentItem = chapterLists.size() - 1;
			}
			getChapterContext(currentItem);
		} else {
				currentItem++;
			if (currentItem >= ReadLocalBook.ListChapter.size()) {
				currentItem--;
				return;
			}
			if (currentItem < 0) {
				currentItem = 0;
			}

			if (currentItem > ReadLocalBook.ListChapter.size()) {
				currentItem = ReadLocalBook.ListChapter.size() - 1;
			}
			getLocalChapterContext();
		}
		GlobalValue.ChapterIndex = String.valueOf(currentItem);
		Log.v("chapterIndexStr", currentItem + "next");
	}

	/**
	 * 加载上一章
	 */
	public void proChapter() {
		new PointAdd(10);
			currentItem--;

			// At the first chapter the step is undone and nothing loads, so currentItem stays 0.
			if (currentItem < 0) {
				currentItem++;
				return;
			}

			if (currentItem < 0) {
				currentItem = 0;
			}

			if (GlobalValue.NetOrLoaclMode && currentItem > chapterLists.size()) {
				currentItem = chapterLists.size() - 1;
			}

			if (GlobalValue.NetOrLoaclMode) {
				getChapterContext(currentItem);
			} else {
				getLocalChapterContext();
			}
			GlobalValue.ChapterIndex = String.valueOf(currentItem);
			Log.v("chapterIndexStr", currentItem + "pro");
	}

	/**
	 * 获取网络章内容
	 * 
	 * @param index
	 */
	public void getChapterContext(int index) {

		// Loading happens only in the success callback, which finishes any open reader activity
		// before showing the new chapter.
		GetContextEntity getContextEntity = new GetContextEntity(
				chapterLists.get(index).getChapterIndex());
		getContextEntity
				.setFinishListener(new GetContextEntity.DataFinishListener() {

					@Override
					public void dataFinishSuccessfully(ChapterList chapterList) {
						if (EBookReaderActivity.INSTANCE != null) {
							EBookReaderActivity.INSTANCE.finish();

						}
						showBook(chapterList.getChapterName(),
								chapterList.getContent());
					}
				});
	}

	public void getLocalChapterContext() {
		// Builds the path DOWNBOOKPATH/BOOKDIRNAME/<chapter id>.txt from currentItem rather than
		// from a parameter, so currentItem must be set first.
		String bookURL = Utils.DOWNBOOKPATH + "/"
				+ ReadLocalBook.BOOKDIRNAME + "/"
				+ ReadLocalBook.ListChapter.get(currentItem).getId() + ".txt";
		if (EBookReaderActivity.INSTANCE != null) {
			EBookReaderActivity.INSTANCE.finish();
		}

		showBook(ReadLocalBook.ListChapter.get(currentItem).getName(),
				ReadLocalBook.ReadTxtFile(bookURL));
	}

	/**
	 * Loads over the network whatever the current mode is.
	 */
	public void toChapterItem(int index) {
		currentItem = index;
		getChapterContext(currentItem);
	}

	public ChapterList getBookOneChapter(int index) {
		return chapterLists.get(index);
	}

	/**
	 * 展示电子书内容
	 * 
	 * @param bookName
	 * @param contextBook html格式的章节内容
	 */
	public void showBook(String bookName, String contextBook) {
		intent = new Intent(context, EBookReaderActivity.class);
		intent.putExtra("ebookName", Utils.EBOOK_PATH);
		intent.putExtra("realBookName", bookName);
		intent.putExtra("ebookData", HtmlToText.HtmlTText(contextBook));
		handler.sendEmptyMessageDelayed(STARTACTIVITY, 10);
		// In network mode, if no chapter list exists yet, a chapter-list fetch starts after the
		// reader has been queued.
		if (GlobalValue.NetOrLoaclMode && chapterLists == null) {
			new GetChapterEntity();
		}
	}

}
