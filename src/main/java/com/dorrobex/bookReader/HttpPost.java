/*
 * Sends a JSON body to a URL with a blocking POST or PUT through the Apache HTTP client and
 * returns the reply. Each call makes its own client and shuts its connection manager down in
 * finally, so no connection is reused between calls.
 */
package com.dorrobex.bookReader;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPost {
	/**
	 * Returns a two-element array: the response body decoded as UTF-8, then the status code as
	 * text. It returns null when any exception is thrown. A non-2xx status still returns an array.
	 * The call blocks the calling thread.
	 */
	public static String[] HttpPost(String url, String jsonObject) {
		String[] result = null;
		HttpClient client = new DefaultHttpClient();
		try {
			org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(
					url);
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");
			StringEntity entity = new StringEntity(jsonObject, "UTF-8");
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			result = new String[] {
					EntityUtils.toString(response.getEntity(), "UTF-8"),
					String.valueOf(response.getStatusLine().getStatusCode()) };
		} catch (Exception e) {
			Log.e("HttpPostMy", "上传时出错");
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	/**
	 * Same as HttpPost, except the request method is PUT.
	 */
	public static String[] HttpPut(String url, String jsonObject) {
		String[] result = null;
		HttpClient client = new DefaultHttpClient();
		try {
			org.apache.http.client.methods.HttpPut request = new org.apache.http.client.methods.HttpPut(
					url);
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");
			StringEntity entity = new StringEntity(jsonObject, "UTF-8");
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			result = new String[] {
					EntityUtils.toString(response.getEntity(), "UTF-8"),
					String.valueOf(response.getStatusLine().getStatusCode()) };
		} catch (Exception e) {
			Log.e("HttpPutMy", "上传时出错");
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
