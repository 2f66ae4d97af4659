/*
 * Requests the current user's bookmarks as soon as it is constructed, parses the JSON reply with
 * Gson and passes the item list to the registered listener; a failed request is only logged.
 */
package com.dorrobex.GetData;

import android.util.Log;

import com.dorrobex.Entity.BookMarksEntity;
import com.dorrobex.GlobalValue;
import com.dorrobex.NetworkRequestMy.TwitterRestClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;

public class GetBookMarkEntity {
	MarkListFinishListener markListFinishListener;
	public void setDataFinishListener(MarkListFinishListener dataFinishListener){
		this.markListFinishListener=dataFinishListener;
	}
	/**
	 * The argument is overwritten, so the request is always built from GlobalValue.UserName; the
	 * listener must be set right after construction because the reply handler reads it.
	 */
	public  GetBookMarkEntity(String UserName){
		// Produces unquoted JSON-like text, e.g. {UserName:u1}, which is then URL-encoded into the
		// jsonObj parameter.
		UserName="{UserName:"+GlobalValue.UserName+"}";
		String url="http://www.library.example/API/BookmarkInterface.ashx?requestType=GetBookmarks&jsonObj="+URLEncoder.encode(UserName);
		TwitterRestClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] bookMarkListStrings) {
				Gson gson = new Gson();
				BookMarksEntity bookMarkList = gson.fromJson(new String(bookMarkListStrings), BookMarksEntity.class);
				List<BookMarksEntity.Items> list_items=bookMarkList.getItems();
				markListFinishListener.dataFinishSuccessfully(list_items);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.e("getMarkBookList+onFailure", "书签网络同步本地失败");
			}
			
		});
	}
	public static interface MarkListFinishListener{
		void dataFinishSuccessfully(List<BookMarksEntity.Items> list_items);
	}
}
