/*
 * Stand-in for the WeChat SDK's IWXAPI: reads WeChat's answer out of the intent that opened the
 * app's entry activity and hands it to the handler; false when the intent carries none.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Only handleIntent is here; the SDK's IWXAPI also registers the app and sends requests.
 */
public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
