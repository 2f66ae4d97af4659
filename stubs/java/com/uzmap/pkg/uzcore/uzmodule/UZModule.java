/*
 * Stand-in for the APICloud engine's UZModule: a module bound to the page (UZWebView) of a window,
 * whose Activity is mContext. Views inserted with "fixed" go into the window (a RelativeLayout
 * around the page), with "fixedOn" into that named frame (a FrameLayout in the window), otherwise
 * into the page itself, where they scroll with it.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

@SuppressWarnings("deprecation")
public class UZModule {

	protected Activity mContext;
	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
		mContext = (Activity) webView.getContext();
	}

	public Activity getContext() {
		return mContext;
	}

	/** widget:// and fs:// name folders under the app's files; file:// is dropped. */
	public String makeRealPath(String path) {
		if (path.startsWith("widget://")) {
			return mContext.getFilesDir() + "/widget/" + path.substring("widget://".length());
		}
		if (path.startsWith("fs://")) {
			return mContext.getFilesDir() + "/fs/" + path.substring("fs://".length());
		}
		if (path.startsWith("file://")) {
			return path.substring("file://".length());
		}
		return path;
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params,
			String fixedOn, boolean fixed, boolean useOrgLayout) {
		ViewGroup window = (ViewGroup) mWebView.getParent();
		if (!fixed) {
			mWebView.addView(view, new AbsoluteLayout.LayoutParams(params.width, params.height,
					params.leftMargin, params.topMargin));
		} else if (fixedOn == null || fixedOn.isEmpty()) {
			window.addView(view, params);
		} else {
			FrameLayout frame = (FrameLayout) window.findViewWithTag(fixedOn);
			if (frame == null) {
				frame = new FrameLayout(mContext);
				frame.setTag(fixedOn);
				window.addView(frame, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params.width, params.height);
			lp.setMargins(params.leftMargin, params.topMargin, 0, 0);
			frame.addView(view, lp);
		}
	}

	public void removeViewFromCurWindow(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** The engine calls this when the window closes. */
	protected void onClean() {
	}
}
