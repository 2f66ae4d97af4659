/*
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request of the app, with its
 * result code, message and the kind of request it answers.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;

	public abstract int getType();
}
