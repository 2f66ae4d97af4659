/*
 * Sends a JSON body in a blocking HTTP POST. It returns the response body and the status code as a
 * two-element array, or null if any exception occurs.
 */
package com.dorrobex.NetworkRequestMy;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPostMy {

	
	public static String[]  HttpPost(String url, String jsonStr) {
		String[] strings = null;
		// 创建HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		try {

			// 创建Post请求对象并设置地址
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			// 将传过的json对象封装成实体对象
			StringEntity entity = new StringEntity(jsonStr, "UTF-8");
			httpPost.setEntity(entity);
			// 使用htttpClient对象执行post请求
			HttpResponse resp = httpClient.execute(httpPost);
			// Index 0 holds the UTF-8 decoded body and index 1 holds the status code as text, e.g.
			// {"...", "200"}.
			strings = new String[]{EntityUtils.toString(resp.getEntity(), "UTF-8"),String.valueOf(resp.getStatusLine().getStatusCode())};
		} catch (Exception e) {
			Log.e("HttpPostMy", "上传时出错");
			strings = null;
		} finally {
			// Runs on success and on failure alike, releasing this client's connections. A new
			// client is created for every call.
			httpClient.getConnectionManager().shutdown();
		}
		return strings;
	}
}
