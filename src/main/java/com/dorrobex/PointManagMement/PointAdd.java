/*
 * Reports reading credits to the server. It fills a record from global user and chapter values
 * plus the given credit count, serialises it with Gson, URL-encodes it into a query parameter and
 * sends an async GET whose response is only logged.
 */
package com.dorrobex.PointManagMement;

import android.util.Log;

import com.dorrobex.Entity.PointEntity;
import com.dorrobex.GlobalValue;
import com.dorrobex.NetworkRequestMy.TwitterRestClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

import org.apache.http.Header;

public class PointAdd {

	
	public PointAdd(int CreditsNumber) {

		PointEntity pointEntity = new PointEntity();
		
		pointEntity.setUserName(GlobalValue.UserName);
		pointEntity.setSysId(GlobalValue.Identifier);
		pointEntity.setChapterIndex(GlobalValue.ChapterIndex);
		pointEntity.setCredits(CreditsNumber);
		pointEntity.setDbCode("Ebook");
		pointEntity.setPlatform("2");
		pointEntity.setResType("2");
		Gson gson=new Gson();
		String PointJson=gson.toJson(pointEntity);
		String url="http://www.reader-service.example/API/CreditsInterface.ashx?requestType=AddReadLog&jsonObj="+URLEncoder.encode(PointJson);
		// The request returns at once. Success logs the body and failure is ignored, so the
		// constructor never learns the outcome.
		TwitterRestClient.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
						Log.v("积分onSuccess",new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
			}
			
		});
		Log.v("url", url);
	}

}
