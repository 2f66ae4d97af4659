/*
 * Fetches one chapter's text with a GetChapterContent request built from GlobalValue's book
 * settings and the given index. It then hands the first chapter of the first returned item to the
 * listener, which must be set before the reply comes back.
 */
package com.dorrobex.GetData;

import android.util.Log;

import com.dorrobex.Entity.BookContextEntity;
import com.dorrobex.Entity.ChapterList;
import com.dorrobex.Entity.Items;
import com.dorrobex.GlobalValue;
import com.dorrobex.NetworkRequestMy.TwitterRestClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class GetContextEntity {
	DataFinishListener dataFinishListener;
	public void setFinishListener( DataFinishListener dataFinishListener){
		this.dataFinishListener=dataFinishListener;
	}
	BookContextEntity bookContextEntity;
	String ChapterIndex;
	public GetContextEntity(String chapterIndex){
		ChapterIndex=chapterIndex;
		// ChapterIndex is appended without encoding, so it must already be valid in a query
		// string, e.g. ChapterIndex=3.
		String url=GlobalValue.url_http+GlobalValue.requestType+"GetChapterContent"+"&"+GlobalValue.dbCode+"&"
		+"Identifier="+GlobalValue.Identifier+"&"+"ChapterIndex="+ChapterIndex;
		TwitterRestClient.get(url, new AsyncHttpResponseHandler() {

			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson=new Gson();
				
				 bookContextEntity=gson.fromJson(new String(responseBody), BookContextEntity.class);
	
					//通过封装将数据自动提取出来
					List<Items> items=bookContextEntity.getItems() ;
					Items itemsNeed = items.get(0);
					Log.v("bookContextEntity", itemsNeed.toString());
					//获取展示图书内容的list
					List<ChapterList> chapterLists =itemsNeed.getChapterList();
					//获取含内容的数据源
					ChapterList cl=chapterLists.get(0);
					dataFinishListener.dataFinishSuccessfully(cl);
				
					}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure the entity is cleared and the listener is not called, so callers get
				// no signal beyond the log.
				bookContextEntity=null;
				Log.e("book", statusCode+"");
				
			}
		});
	}
	public static interface DataFinishListener{
		void dataFinishSuccessfully(ChapterList chapterList);
	}
}
