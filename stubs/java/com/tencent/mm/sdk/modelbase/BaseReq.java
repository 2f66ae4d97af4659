/*
 * Stand-in for the WeChat SDK's BaseReq (a sign-in service, not served by any registry): a request
 * that WeChat sends to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
