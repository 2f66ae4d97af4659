/*
 * Stand-in for the APICloud engine's UZWebView (the engine is not served by any registry).
 * It is the page's view inside a window: an AbsoluteLayout, like the engine's web view, that knows
 * the Activity holding it. Views that a module inserts without "fixed" scroll with it.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.AbsoluteLayout;

@SuppressWarnings("deprecation")
public class UZWebView extends AbsoluteLayout {

	public UZWebView(Activity activity) {
		super(activity);
	}
}
