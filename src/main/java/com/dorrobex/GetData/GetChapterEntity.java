/*
 * Loads a book's details and table of contents with a GetEbookDetail request sent from the
 * constructor. On success it puts the first item's chapter list in the static
 * SwitchChapter.chapterLists and its category code in GlobalValue. Only then does it notify the
 * optional listener, so this shared state is updated even when no listener is set.
 */
package com.dorrobex.GetData;

import android.util.Log;

import com.dorrobex.Entity.BookChapterEntity;
import com.dorrobex.Entity.ChapterList;
import com.dorrobex.Entity.Items;
import com.dorrobex.GlobalValue;
import com.dorrobex.NetworkRequestMy.TwitterRestClient;
import com.dorrobex.SwitchChapter.SwitchChapter;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/*
 * 获取全书信息及目录
 */
public class GetChapterEntity {
	DataFinishListener dataFinishListener;
    public void setFinishListener( DataFinishListener dataFinishListener ){
		this.dataFinishListener=dataFinishListener;
	}
	BookChapterEntity bookChapterEntity;
	List<ChapterList> chapterListAll;
	public GetChapterEntity(){
		// The base URL, requestType and action name are joined with no separator, so url_http and
		// requestType must already end where the next part begins.
		String url=GlobalValue.url_http+GlobalValue.requestType+"GetEbookDetail"+"&"+GlobalValue.dbCode+"&"
		+"Identifier="+GlobalValue.Identifier;
		TwitterRestClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson gson=new Gson();
				bookChapterEntity=gson.fromJson(new String(responseBody), BookChapterEntity.class);
				List<Items> items=bookChapterEntity.getItems();
				// Only the first item is read; an empty item list makes get(0) throw before any
				// shared state changes.
				Items itemsAll =items.get(0);
				chapterListAll=itemsAll.getChapterList();
				SwitchChapter.getSingleton();
				SwitchChapter.chapterLists=chapterListAll;
				//当前书的CategoryCode
				GlobalValue.CategoryCode=itemsAll.getCategoryCode();
				if (dataFinishListener != null) {
					dataFinishListener.dataFinishSuccessfully(chapterListAll);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				bookChapterEntity=null;
				Log.v("book", statusCode+"");
			}
		});
	}	
	
	public static interface DataFinishListener{
		void dataFinishSuccessfully(List<ChapterList> chapterLists);
	}
	
	
}
