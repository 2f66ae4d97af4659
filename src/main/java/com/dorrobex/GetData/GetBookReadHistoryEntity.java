/*
 * Fetches the current user's reading history with a SearchHistory request sent from the
 * constructor, then hands the Gson-parsed BookReadHistoryEntity to the listener, which must be
 * registered before the reply arrives.
 */
package com.dorrobex.GetData;

import android.util.Log;

import com.dorrobex.Entity.BookReadHistoryEntity;
import com.dorrobex.GlobalValue;
import com.dorrobex.NetworkRequestMy.TwitterRestClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

import org.apache.http.Header;

public class GetBookReadHistoryEntity {
	DataFinishListener dataFinishListener;
	public void setFinishListener( DataFinishListener dataFinishListener){
		this.dataFinishListener=dataFinishListener;
	}
	BookReadHistoryEntity bookReadHistoryEntity;
	public GetBookReadHistoryEntity(){
		// Builds quoted JSON, e.g. {"UserName":"u1"}, which URLEncoder turns into
		// %7B%22UserName%22%3A%22u1%22%7D for the query string.
		String UserName="{\"UserName\":"+"\""+GlobalValue.UserName+"\""+"}";
		String GetURL="http://www.library.example/API/ReadHistoryInterface.ashx?requestType=SearchHistory&jsonObj="+URLEncoder.encode(UserName);
		Log.v("GetBookReadHistoryURL", GetURL);
		TwitterRestClient.get(GetURL, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson = new Gson();
				BookReadHistoryEntity bookReadHistoryEntities = gson.fromJson(new String(responseBody), BookReadHistoryEntity.class);
				// Gson returns null for an empty body, and then no callback runs at all.
				if(bookReadHistoryEntities!=null){
					dataFinishListener.dataFinishSuccessfully(bookReadHistoryEntities);	
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure reaches no listener; only the status code is logged.
				Log.v("book", statusCode+"");
				
			}
		});
		
		
	}
	public static interface DataFinishListener{
		void dataFinishSuccessfully(BookReadHistoryEntity bookReadHistory);
	}

}
