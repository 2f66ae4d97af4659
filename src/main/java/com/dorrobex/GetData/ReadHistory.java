/*
 * Syncs a book's reading position to the reading-history service. It loads the user's history,
 * then finds each entry whose SysId matches the bookmark's book ID. For each match it sends an
 * UpdateHistory request built from that entry's metadata plus the bookmark's first chapter mark.
 * All work starts in the constructor and runs in callbacks, and server replies are only logged.
 */
package com.dorrobex.GetData;

import android.util.Log;

import com.dorrobex.Entity.BookReadHistoryEntity;
import com.dorrobex.Entity.BookReadHistoryUpdataEntity;
import com.dorrobex.GlobalValue;
import com.dorrobex.NetworkRequestMy.TwitterRestClient;
import com.dorrobex.bookReader.BookMark;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;

public class ReadHistory {
	public ReadHistory(final BookMark bookMark){
		final Gson gson = new Gson();
		
		GetBookReadHistoryEntity getBookReadHistoryEntity = new GetBookReadHistoryEntity();
		// The listener is set right after the fetch starts, which works because the reply is
		// delivered asynchronously, later.
		getBookReadHistoryEntity.setFinishListener(new GetBookReadHistoryEntity.DataFinishListener() {
			
			@Override
			public void dataFinishSuccessfully(BookReadHistoryEntity bookReadHistoryEntities) {
				List<BookReadHistoryEntity.Items> items = bookReadHistoryEntities.getItems();
				// A history with no items sends nothing, while several entries with the same SysId
				// each send their own update, since the loop never stops early.
				if(items!=null){
					for(BookReadHistoryEntity.Items item:items){//遍历书架
						if(bookMark.getBookID().equals(item.getSysId())){
							
							BookReadHistoryUpdataEntity bookReadHistoryUpdataEntityUpdate = new BookReadHistoryUpdataEntity();
							bookReadHistoryUpdataEntityUpdate.setSysId(bookMark.getBookID());//SysId
							bookReadHistoryUpdataEntityUpdate.setTitle(item.getBookTitle());
							bookReadHistoryUpdataEntityUpdate.setEnterPoint("");//进入点
							bookReadHistoryUpdataEntityUpdate.setDbCode("Ebook");
							// Chapter index and percent both come from the first chapter mark, so
							// the bookmark needs at least one mark or get(0) throws.
							bookReadHistoryUpdataEntityUpdate.setLastChapterIndex(bookMark.getChapterMarks().get(0).getChapterIndex());//阅读到的最近书签
							bookReadHistoryUpdataEntityUpdate.setUserName(GlobalValue.UserName);//用户名
							bookReadHistoryUpdataEntityUpdate.setBookTitle(item.getBookTitle());//书名
							bookReadHistoryUpdataEntityUpdate.setCoverUrl(item.getCoverUrl());//封面
							bookReadHistoryUpdataEntityUpdate.setPercent(bookMark.getChapterMarks().get(0).getPercent());//阅读进度
							bookReadHistoryUpdataEntityUpdate.setCategoryFullName(item.getCategoryFullName());//分类
							
							// The update entity is serialized to JSON and URL-encoded into the
							// jsonObj query parameter of a GET request.
							String updataURL ="http://www.library.example/API/ReadHistoryInterface.ashx?requestType=UpdateHistory&jsonObj="+URLEncoder.encode(gson.toJson(bookReadHistoryUpdataEntityUpdate));
							Log.v("updataURL", updataURL);
							getHttp(updataURL);
							
						}
					}
				}
			}
		});
	}
	
	 private void getHttp(String url) {
		 TwitterRestClient.get(url,
					new AsyncHttpResponseHandler() {


			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.e("BookReadHistoryonSuccess", new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// the body is null when no response arrived (e.g. no connection)
				Log.v("BookReadHistoryonFailure", responseBody == null ? "" : new String(responseBody));
			}

		});
	}
	

}
