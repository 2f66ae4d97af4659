/*
 * One AsyncHttpClient, created when the class loads, sends every GET passed to get; replies go to
 * the given handler.
 */
package com.dorrobex.NetworkRequestMy;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 所有 GET 请求共用的一个异步客户端。
 */
public class TwitterRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}
}
