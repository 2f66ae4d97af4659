/*
 * Receives results sent back through the WeChat SDK and relays them inside the app as a broadcast.
 * onCreate builds the IWXAPI and hands it the launching intent, onNewIntent reuses that instance
 * for later intents, and the SDK then calls onReq or onResp. onResp packs the response into an
 * intent, broadcasts it, logs the outcome and closes the activity.
 */
package com.a1620529651.bgj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	/**
	 * Created once in onCreate and reused by onNewIntent, which relies on onCreate having already
	 * run.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.api = WXAPIFactory.createWXAPI(this, Util.getAppId(getApplicationContext()), false);
		this.api.handleIntent(getIntent(), this);
		Log.v(TAG, "onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it rather than the one that first
		// started the activity.
		this.setIntent(intent);
		this.api.handleIntent(intent, this);
		Log.v(TAG, "onNewIntent");
	}

	@Override
	public void onReq(BaseReq req) {
		Log.v(TAG, "onReq");
	}

	@SuppressWarnings("static-access")
	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent();
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("type", resp.getType());
		intent.putExtra("msg",resp.errStr);
		// 1 = 授权登录的返回
		if (resp.getType() == 1) {
			//授权结果附带code
			intent.putExtra("code",	((SendAuth.Resp) resp).code);
		}

		//发送广播
		intent.setAction(this.getPackageName() + ".weixinshare");
		// Limits delivery of the broadcast to receivers inside this same app package.
		intent.setPackage(this.getPackageName());
		sendBroadcast(intent);

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Log.v(TAG, "发送成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.v(TAG, "发送取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.v(TAG, "发送被拒绝");
				break;
			default:
				Log.v(TAG, "发送返回");
				break;
		}
		// Reached for every response code, so the activity closes after each result; onReq does
		// not close it.
		finish();
	}
}
