/*
 * Keeps the user's bookmarks as a static in-memory list of BookMark entries, one per book ID, each
 * holding ChapterMark records. initBookMarks must run first, because it creates the shared Gson
 * that writeMark needs. In network mode it replaces the list with the result of a server fetch;
 * otherwise it loads the per-user JSON file, or creates that file when it is absent. addBookMark
 * merges a mark into the list and, in network mode, also sends delete and add requests to the
 * bookmark service. writeMark serializes the whole list back to the file.
 */
package com.dorrobex.bookReader;

import android.content.Context;
import android.util.Log;

import com.dorrobex.Entity.BookMarkAddEntity;
import com.dorrobex.Entity.BookMarksEntity;
import com.dorrobex.GetData.GetBookMarkEntity;
import com.dorrobex.GetData.ReadHistory;
import com.dorrobex.GlobalValue;
import com.dorrobex.LocalResources.NetToLocal;
import com.dorrobex.LocalResources.ReadFile;
import com.dorrobex.NetworkRequestMy.TwitterRestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class BookMarkManager {
	/**
	 * Built once when the class loads, so a later change to GlobalValue.UserName does not change
	 * the file name.
	 */
	private static final String BOOK_MARK_NAME = GlobalValue.UserName+".json";
	/**
	 * Shared by every method here. A Gson parse or the network conversion can replace it with
	 * null, for instance when the file is empty, which is why the methods below check for null.
	 */
	private static ArrayList<BookMark> bookMarks = new ArrayList<BookMark>();
	private static String filenameTemp = Utils.SECONDPATH + "/" + BOOK_MARK_NAME;
	/**
	 * Produces the addedTime text in year-month-day hour:minute:second order.
	 */
	private static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	/**
	 * Assigned in initBookMarks; writeMark needs it set before it serializes.
	 */
	static Gson gson;
	static String jsonStr = "";
	public static void initBookMarks(Context context){
		gson = new Gson();
		// In network mode the list is replaced only when the listener fires with a non-null
		// result; until then the previous contents stay in place.
		if(GlobalValue.NetOrLoaclMode){

			GetBookMarkEntity bookMarks=new GetBookMarkEntity("");
			bookMarks.setDataFinishListener(new GetBookMarkEntity.MarkListFinishListener() {
				@Override
				public void dataFinishSuccessfully(List<BookMarksEntity.Items> bookMarksEntity) {
					if(bookMarksEntity!=null){
						BookMarkManager.bookMarks=NetToLocal.getMarkBookList(bookMarksEntity);
					}
				}
			});

		}else{
			File destDir = new File(filenameTemp);
			// With no file yet, writeMark records an endTime mark and writes the list, so the file
			// exists on the next start.
			if (!destDir.exists()) {
				writeMark();
			}else{
				try {
					jsonStr = ReadFile.readFile(filenameTemp);
					// TypeToken passes the generic List<BookMark> type to Gson, which a plain
					// Class object cannot express.
					bookMarks = gson.fromJson(jsonStr, new TypeToken<List<BookMark>>(){}.getType());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Records the current time as a mark named endTime under the book ID 000000, so each save
	 * carries its own time. Earlier endTime marks are removed from the list returned by
	 * getBookMarks before the new one is added.
	 */
	public   static void updataMarkEndTime(){
		BookMark bookMark = new BookMark();
		bookMark.setBookID("000000");
		ChapterMark chapterMark=new ChapterMark();
		chapterMark.setMarkName("endTime");
		chapterMark.setChapterTitle("");
		chapterMark.setChapterIndex("0");
		chapterMark.setAddedTime(dateFormat.format( new Date()));
		chapterMark.setBegin("0");
		chapterMark.setPercent("0");
		ArrayList<ChapterMark> endTimeMark = getBookMarks("000000");

		if(endTimeMark!=null){
			for(int i=0;i<endTimeMark.size();i++){
				if(endTimeMark.get(i).getMarkName().equals("endTime")){
					endTimeMark.remove(i);
				}
			}
		}

		// addBookMark reads only the first chapter mark, so this mark must be added before the
		// call.
		bookMark.addChapterMark(chapterMark);
		addBookMark(bookMark);
	}
	/**
	 * Creates the ebook directory and then the nested SECONDPATH directory one level at a time
	 * with mkdir. It then overwrites the JSON file with the full list in UTF-8. createNewFile
	 * matters only when the file is absent; both branches write the same content.
	 */
	public static void writeMark(){
		updataMarkEndTime();
		File  Dir = new File(Utils.EBOOK_PATH);
		if (!Dir.exists()) {
			Dir.mkdir();
		}
		File  destDirFirst = new File(Utils.SECONDPATH);
		if (!destDirFirst.exists()) {
			destDirFirst.mkdir();
		}
		File destDir = new File(filenameTemp);
 		FileOutputStream fos;
		if (!destDir.exists()) {
			try {
				destDir.createNewFile();
				fos = new FileOutputStream(destDir);
				Writer os = new OutputStreamWriter(fos,"utf-8");
				os.write(gson.toJson(bookMarks));
				os.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			try {
				fos = new FileOutputStream(destDir);
				Writer os = new OutputStreamWriter(fos,"utf-8");
				os.write(gson.toJson(bookMarks));
				os.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static boolean isBookMarkExist(String bookID){
		if(bookMarks!=null){
			for (int i = 0; i < bookMarks.size(); i++) {
				if(bookMarks.get(i).getBookID().equals(bookID))
					return  true;
			}	
		}
		return false;
	}
	/**
	 * Merges by book ID. When an entry already exists, only the first ChapterMark of the argument
	 * is added to it. Otherwise the argument is appended whole. Example: adding book 42 with marks
	 * [a, b] while 42 is already stored adds only a. Network requests go out before the local
	 * merge, and nothing happens when the list is null.
	 */
	public static void addBookMark(BookMark bookMark){
		if(bookMarks!=null){
			if(GlobalValue.NetOrLoaclMode){
				addNetMarkBook( bookMark);
				addReadHistory(bookMark);
			}
			for (int i = 0; i < bookMarks.size(); i++) {
				if(bookMarks.get(i).getBookID().equals(bookMark.getBookID())){
					bookMarks.get(i).addChapterMark(bookMark.getChapterMarks().get(0));
					return;
				}
			}
			bookMarks.add(bookMark);
		}
	}
	/**
	 * ReadHistory is built only for what its constructor does; the instance is not kept.
	 */
	private static void addReadHistory( BookMark bookMark) {
		new ReadHistory(bookMark);

	}
	/**
	 * Same merge as addBookMark, but with no network calls.
	 */
	public static void addBookMarkSync(BookMark bookMark){
		if(bookMarks!=null){
			for (int i = 0; i < bookMarks.size(); i++) {
				if(bookMarks.get(i).getBookID().equals(bookMark.getBookID())){
					bookMarks.get(i).addChapterMark(bookMark.getChapterMarks().get(0));
					return;
				}
			}
			bookMarks.add(bookMark);
		}
	}
	/**
	 * Asks the server to delete, by Id, every stored mark of the same book whose chapter index and
	 * mark name match the new mark, then sends the new mark. The add request uses
	 * GlobalValue.Identifier as the book ID, not the BookMark's own ID.
	 */
	private static void addNetMarkBook(BookMark bookMark){
		ChapterMark lastChapterMark=bookMark.getChapterMarks().get(0);
		if(bookMarks!=null){

				for (int i = 0; i < bookMarks.size(); i++) {
					if(bookMarks.get(i).getBookID().equals(bookMark.getBookID())){

						for (ChapterMark chapterMark:bookMarks.get(i).getChapterMarks()){
							if(chapterMark.getChapterIndex().equals(lastChapterMark.getChapterIndex())&&
									chapterMark.getMarkName().equals(lastChapterMark.getMarkName())){
								removeBookMarksNet(chapterMark.getId());
							}
						}
					}
				}

		}
		addBookReadHistory(lastChapterMark);

	}
	public static void addBookReadHistory(ChapterMark chapterMark) {
		addBookReadHistory(GlobalValue.Identifier, chapterMark);
	}
	/**
	 * Builds a BookMarkAddEntity, serializes it with Gson and passes it URL-encoded as the jsonObj
	 * query parameter of an asynchronous GET. The reply is only logged and failures are ignored.
	 * Chapter title and added time are not sent.
	 */
	public static void addBookReadHistory(String bookId, ChapterMark chapterMark) {
		BookMarkAddEntity bookMarkAddEntity=new BookMarkAddEntity();
		bookMarkAddEntity.setUserName(GlobalValue.UserName);
		bookMarkAddEntity.setBookId(bookId);
		bookMarkAddEntity.setBegin(chapterMark.getBegin());
		bookMarkAddEntity.setChapterIndex(chapterMark.getChapterIndex());
		bookMarkAddEntity.setMarkName(chapterMark.getMarkName());
		bookMarkAddEntity.setPercent(chapterMark.getPercent());
		Gson gson=new Gson();
		Log.v("jsonadd",gson.toJson(bookMarkAddEntity));
		String bookMarkStr="http://bookmarks.example/API/BookmarkInterface.ashx?requestType=AddBookmark&jsonObj="+ URLEncoder.encode(gson.toJson(bookMarkAddEntity));
		Log.e("bookMarkStr",bookMarkStr);

		TwitterRestClient.get(bookMarkStr, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.e("AddMarkBookonSuccess",new String(bytes));
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}

	/**
	 * Returns the getChapterMarks() result of the entry with this book ID. It returns null when no
	 * entry matches or when the list itself is null.
	 */
	public static ArrayList<ChapterMark> getBookMarks(String bookID){
		if(bookMarks!=null){
			for (int i = 0; i < bookMarks.size(); i++) {
				if(bookMarks.get(i).getBookID().equals(bookID))
					return bookMarks.get(i).getChapterMarks();
			}	
		}
		return null;
	}
	public static void removeBookMarks(String bookID){
		if(bookMarks!=null){
			for (int i = 0; i < bookMarks.size(); i++) {
				if(bookMarks.get(i).getBookID().equals(bookID)){
					bookMarks.remove(i);
				}
					
			}	
		}
	}
	/**
	 * The delete payload is hand-built text, not Gson output: the user name and id go in unquoted,
	 * as UserName:name,Id:7 inside braces.
	 */
	public static void removeBookMarksNet(int id){
		String deleteMark="{"+"UserName:"+GlobalValue.UserName+","+"Id:"+id+"}";
		String deleteurl="http://bookmarks.example/API/BookmarkInterface.ashx?requestType=DeleteBookmark&jsonObj="+ URLEncoder.encode(deleteMark);
		TwitterRestClient.get(deleteurl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.e("DeleteMarkBookonSuccess",new String(bytes));
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// no body when the request never reached the server
				Log.e("DeleteMarkBookonFailure",bytes == null ? "" : new String(bytes));
			}
		});

	}
}
