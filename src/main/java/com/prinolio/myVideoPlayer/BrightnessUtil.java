package com.prinolio.myVideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Window brightness in percent (0..100) and the system's screen brightness (0..255).
 */
public class BrightnessUtil {

	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		// Maps 0..100 onto the window's 0..1, so 50 gives 0.5.
		attrs.screenBrightness = brightness / 100f;
		activity.getWindow().setAttributes(attrs);
	}

	/** 255 when the system has no value. */
	public static int getScreenBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}
}
