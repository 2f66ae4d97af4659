/*
 * Reads the settings that a JavaScript module call passes for the video player and turns each one
 * into a ready value with its own default. Position and size come from the "rect" object. Colours,
 * icon sizes and images come from the "head" and "foot" objects inside "styles", and the title
 * comes from "texts". Each getter checks that the outer object and then the inner one are present
 * before it reads a key, so an absent object yields the default instead of a null dereference.
 * Image getters resolve the path through myVideoPlayer.makeRealPath and decode it with getBitmap,
 * and the screen-metric helpers supply the default width and height.
 */
package com.prinolio.myVideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class JsParamsUtil {

	/**
	 * Single shared instance, created lazily by getInstance. The class holds no other state, so
	 * each result depends only on the arguments passed in.
	 */
	private static JsParamsUtil instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static JsParamsUtil getInstance() {
		if (instance == null) {
			instance = new JsParamsUtil();
		}
		return instance;
	}
	
	/**
	 * Returns true when "rect" is absent or null, or when it lacks the key or maps it to JSON
	 * null. The isNull check on the context comes before any use of rect, because optJSONObject
	 * returns null when "rect" is missing.
	 */
	public boolean isRectParamNull (UZModuleContext moduleContext, String key) {
		boolean isNull = true;
		JSONObject rect = moduleContext.optJSONObject("rect");
		if (!moduleContext.isNull("rect")) {
			isNull = rect.isNull(key);
		}
		return isNull;
	}
	
	public int x (UZModuleContext moduleContext) {
		// Left offset defaults to 0 when "rect" or its "x" is missing, and optInt also gives 0 for
		// a value it cannot read as a number.
		int x = 0;
		JSONObject rect = moduleContext.optJSONObject("rect");
		if (!moduleContext.isNull("rect")) {
			x = rect.optInt("x",0);
		}
		return x;
	}
	
	
	public int y (UZModuleContext moduleContext) {
		// Same rule as x for the top offset: 0 unless "rect" holds a numeric "y".
		int y = 0;
		JSONObject rect = moduleContext.optJSONObject("rect");
		if (!moduleContext.isNull("rect")) {
			y = rect.optInt("y",0);
		}
		return y;
	}
	
	
	
	/**
	 * The context must be an Activity, because the screen width is read through its window
	 * manager; any other Context throws ClassCastException at the cast.
	 */
	public int w (UZModuleContext moduleContext, Context context){
		// The default is the full screen width in dip, e.g. 1080 px at density 3 gives 360.
		int w = getScreenWidth((Activity) context);
		JSONObject rect = moduleContext.optJSONObject("rect");
		if (!moduleContext.isNull("rect")) {
			Object obj = rect.opt("w");
			// A string value for "w" (any text at all) keeps the full screen width. Only a number,
			// or an absent key, goes through optInt, which keeps the default when the key is
			// missing.
			if (!(obj instanceof String)) {
				w = rect.optInt("w", w);
			}
		}
		return w;
	}
	
	
	public int h (UZModuleContext moduleContext, Context context){
		// The default height is three quarters of the resolved width, using integer division: a
		// width of 360 gives 3*360/4 = 270. Multiplying first means the value is truncated only
		// once.
		int h = 3*w(moduleContext, context)/4;
		JSONObject rect = moduleContext.optJSONObject("rect");
		if (!moduleContext.isNull("rect")) {
			Object obj = rect.opt("h");
			// Any string for "h" switches to the full screen height in dip, while a number
			// replaces the three-quarter default.
			if (obj instanceof String) {
				h = getScreenHeight((Activity) context);
			}else {
				h = rect.optInt("h", h);
			}
		}
		return h;
	}

    /**
     * A "bg" containing "://" is taken as an image path rather than a colour. The default string
     * is a colour, so a head without "bg" reports false.
     */
    public boolean isHeadBgBitmap(UZModuleContext moduleContext) {
    	String defaultStr = "rgba(0.5,0.5,0.5,0.7)";
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				String bg = head.optString("bg", defaultStr);
				if (bg.contains("://")) {
					return true;
				}
			}
		}
    	return false;
    }

    /**
     * Same test as isHeadBgBitmap, applied to the "foot" object.
     */
    public boolean isFootBgBitmap(UZModuleContext moduleContext) {
    	String defaultStr = "rgba(0.5,0.5,0.5,0.7)";
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String bg = head.optString("bg", defaultStr);
				if (bg.contains("://")) {
					return true;
				}
			}
		}
    	return false;
    }
	
	/**
	 * Parses the "bg" of "head" as a CSS colour and falls back to translucent grey when "styles",
	 * "head" or "bg" is missing.
	 */
	public int headBgColor(UZModuleContext moduleContext) {
    	String defaultStr = "rgba(161,161,161,0.5)";
    	int color = UZUtility.parseCssColor(defaultStr);
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				String bgStr = head.optString("bg", defaultStr);
				color = UZUtility.parseCssColor(bgStr);
			}
		}
    	return color;
	}

	/**
	 * Foot counterpart of headBgColor, with the same translucent grey default.
	 */
	public int footBgColor(UZModuleContext moduleContext) {
    	String defaultStr = "rgba(161,161,161,0.5)";
    	int color = UZUtility.parseCssColor(defaultStr);
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String bgStr = head.optString("bg", defaultStr);
				color = UZUtility.parseCssColor(bgStr);
			}
		}
    	return color;
	}
	
	/**
	 * Returns null when "styles" or "head" is missing, or when getBitmap cannot open or decode the
	 * resolved path. optString has no default here, so an absent "bg" passes an empty string to
	 * makeRealPath.
	 */
	public Bitmap headBgImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
    	Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				String bgStr = head.optString("bg");
				String bgUrl = videoPlayer.makeRealPath(bgStr);
				bitmap = getBitmap(bgUrl);
			}
		}
		return bitmap;
	}

	/**
	 * Foot counterpart of headBgImg, with the same null results.
	 */
	public Bitmap footBgImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
    	Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String bgStr = head.optString("bg");
				String bgUrl = videoPlayer.makeRealPath(bgStr);
				bitmap = getBitmap(bgUrl);
			}
		}
		return bitmap;
	}
	
	
	/**
	 * Head bar height: "height" is given in dip and converted with dipToPix, with 44 dip as the
	 * default. Both the configured path and the fallback path convert, so the result is always in
	 * pixels.
	 */
	public int headH (UZModuleContext moduleContext){
		int h = 44;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				h = head.optInt("height", h);
				h = UZUtility.dipToPix(h);
				return h;
			}
		}
		h = 44;
		return UZUtility.dipToPix(h);
	}
	
	/**
	 * Foot bar height, with the same 44 dip default and pixel conversion as headH.
	 */
	public int footH (UZModuleContext moduleContext){
		int h = 44;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				h = head.optInt("height", h);
				h = UZUtility.dipToPix(h);
				return h;
			}
		}
		h = 44;
		return UZUtility.dipToPix(h);
	}
	
	/**
	 * Back icon size from "backSize", 22 dip by default, returned in pixels.
	 */
	public int headBackSize (UZModuleContext moduleContext){
		int s = 22;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				s = head.optInt("backSize", s);
				s = UZUtility.dipToPix(s);
				return s;
			}
		}
		s = 22;
		return UZUtility.dipToPix(s);
	}
	
	/**
	 * The foot size getters that follow share one pattern: one key in "foot", a 22 dip default,
	 * and a result converted to pixels.
	 */
	public int footPlaySize (UZModuleContext moduleContext){
		int s = 22;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				s = head.optInt("playSize", s);
				s = UZUtility.dipToPix(s);
				return s;
			}
		}
		s = 22;
		return UZUtility.dipToPix(s);
	}
	
	public int footNextSize (UZModuleContext moduleContext){
		int s = 22;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				s = head.optInt("nextSize", s);
				s = UZUtility.dipToPix(s);
				return s;
			}
		}
		s = 22;
		return UZUtility.dipToPix(s);
	}
	
	public int footProSize (UZModuleContext moduleContext){
		int s = 22;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				s = head.optInt("proSize", s);
				s = UZUtility.dipToPix(s);
				return s;
			}
		}
		s = 22;
		return UZUtility.dipToPix(s);
	}
	
	public int footSpeedSize (UZModuleContext moduleContext){
		int s = 22;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				// Reads the key "seepSize", so the JSON must use exactly that spelling for this
				// value to take effect.
				s = head.optInt("seepSize", s);
				s = UZUtility.dipToPix(s);
				return s;
			}
		}
		s = 22;
		return UZUtility.dipToPix(s);
	}
	
	public int footBackedSize (UZModuleContext moduleContext){
		int s = 22;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				s = head.optInt("backedSize", s);
				s = UZUtility.dipToPix(s);
				return s;
			}
		}
		s = 22;
		return UZUtility.dipToPix(s);
	}
	
	/**
	 * Head settings icon size from "setSize", with the same 22 dip default and pixel conversion.
	 */
	public int headSetSize (UZModuleContext moduleContext){
		int s = 22;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				s = head.optInt("setSize", s);
				s = UZUtility.dipToPix(s);
				return s;
			}
		}
		s = 22;
		return UZUtility.dipToPix(s);
	}
	
	/**
	 * The title is read from "texts"."head", not from "styles". An absent "texts", "head" or
	 * "title" each gives an empty string.
	 */
	public String headTitle (UZModuleContext moduleContext){
		String s ="";
		JSONObject styles = moduleContext.optJSONObject("texts");
		if (!moduleContext.isNull("texts")) {
			JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				s = head.optString("title");
				return s;
			}
		}
		s = "";
		return s;
	}
	
	/**
	 * Title text size from "titleSize", 20 by default. Unlike the icon sizes, it is returned as
	 * given, with no dipToPix.
	 */
	public int headTitleSize (UZModuleContext moduleContext){
		int s = 20;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				s = head.optInt("titleSize", s);
				return s;
			}
		}
		s = 20;
		return s;
	}
	
	/**
	 * Title colour from "titleColor", white ("#fff") by default. The same parse runs on both
	 * paths, so the default and a configured value are handled alike.
	 */
	public int headTitleColor (UZModuleContext moduleContext){
		int color;
		String colorStr = "#fff";
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				colorStr = head.optString("titleColor", colorStr);
				color = UZUtility.parseCssColor(colorStr);
				return color;
			}
		}
		color = UZUtility.parseCssColor(colorStr);
		return color;
	}
	
	/**
	 * Time label size from "timeSize", 14 by default. Like headTitleSize, it is not converted to
	 * pixels.
	 */
	public int footTimeSize (UZModuleContext moduleContext){
		int s = 14;
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				s = head.optInt("timeSize", s);
				return s;
			}
		}
		s = 14;
		return s;
	}
	
	/**
	 * Colour of the unplayed part of the progress bar, from "progressColor", dark grey by default.
	 */
	public int footProgressColorColor (UZModuleContext moduleContext){
		int color;
		String colorStr = "#696969";
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				colorStr = head.optString("progressColor", colorStr);
				color = UZUtility.parseCssColor(colorStr);
				return color;
			}
		}
		color = UZUtility.parseCssColor(colorStr);
		return color;
	}

	/**
	 * Colour of the played part of the progress bar, from "progressSelected", with a green
	 * default.
	 */
	public int footProgressSelectedColor (UZModuleContext moduleContext){
		int color;
		String colorStr = "#76EE00";
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				colorStr = head.optString("progressSelected", colorStr);
				color = UZUtility.parseCssColor(colorStr);
				return color;
			}
		}
		color = UZUtility.parseCssColor(colorStr);
		return color;
	}
	
	/**
	 * Time label colour from "timeColor", white by default.
	 */
	public int footTimeColor (UZModuleContext moduleContext){
		int color;
		String colorStr = "#fff";
		JSONObject styles = moduleContext.optJSONObject("styles");
		if (!moduleContext.isNull("styles")) {
			JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				colorStr = head.optString("timeColor", colorStr);
				color = UZUtility.parseCssColor(colorStr);
				return color;
			}
		}
		color = UZUtility.parseCssColor(colorStr);
		return color;
	}
	
	
	

	
	/**
	 * Reads a top-level "bg", outside "styles". A null or empty value gives rgba(0,0,0,0), a fully
	 * transparent colour.
	 */
	public int bgColor(UZModuleContext moduleContext) {
		int bgColor;
		String bgStr = moduleContext.optString("bg");
		if (bgStr == null || bgStr.isEmpty()) {
			String defaultStr = "rgba(0,0,0,0)";
			bgColor = UZUtility.parseCssColor(defaultStr);
		}else{
			bgColor = UZUtility.parseCssColor(bgStr);
		}
		return bgColor;
	}
	
	/**
	 * Back button image from "backImg" of "head". Returns null when "styles" or "head" is missing
	 * or when the image cannot be loaded.
	 */
	public Bitmap headBackImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
    	Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				String backImgStr = head.optString("backImg");
				String backImgUrl = videoPlayer.makeRealPath(backImgStr);
				bitmap = getBitmap(backImgUrl);
			}
		}
		return bitmap;
	}
		

	
	/**
	 * Settings image from "setImg" of "head", with the same null cases as headBackImg.
	 */
	public Bitmap setImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
		Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("head");
			if (!styles.isNull("head")) {
				String backImgStr = head.optString("setImg");
				String backImgUrl = videoPlayer.makeRealPath(backImgStr);
				bitmap = getBitmap(backImgUrl);
			}
		}
		return bitmap;
	}

		
	
	/**
	 * Each foot image getter from here on reads one key of "foot": "playImg", "pauseImg",
	 * "nextImg", "proImg", "speedImg", "backedImg" or "sliderImg". Each returns null when the
	 * object is missing or loading fails.
	 */
	public Bitmap footPlayImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
		Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String playImgStr = head.optString("playImg");
				String playImgUrl = videoPlayer.makeRealPath(playImgStr);
				bitmap = getBitmap(playImgUrl);
			}
		}
		return bitmap;
	}
	
	
	
	public Bitmap footPauseImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
		Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String playImgStr = head.optString("pauseImg");
				String playImgUrl = videoPlayer.makeRealPath(playImgStr);
				bitmap = getBitmap(playImgUrl);
			}
		}
		return bitmap;
	}
	
	
	
	public Bitmap footNextImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
		Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String playImgStr = head.optString("nextImg");
				String playImgUrl = videoPlayer.makeRealPath(playImgStr);
				bitmap = getBitmap(playImgUrl);
			}
		}
		return bitmap;
	}
		
	
	
	public Bitmap footProImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
    	Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String playImgStr = head.optString("proImg");
				String playImgUrl = videoPlayer.makeRealPath(playImgStr);
				bitmap = getBitmap(playImgUrl);
			}
		}
		return bitmap;
	}
	
	
	public Bitmap footSpeedImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
    	Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String playImgStr = head.optString("speedImg");
				String playImgUrl = videoPlayer.makeRealPath(playImgStr);
				bitmap = getBitmap(playImgUrl);
			}
		}
		return bitmap;
	}
	
	
	public Bitmap footBackedImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
    	Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String playImgStr = head.optString("backedImg");
				String playImgUrl = videoPlayer.makeRealPath(playImgStr);
				bitmap = getBitmap(playImgUrl);
			}
		}
		return bitmap;
	}
		

	
	
	public Bitmap footSliderImg(UZModuleContext moduleContext, myVideoPlayer videoPlayer) {
    	Bitmap bitmap = null;
    	JSONObject styles = moduleContext.optJSONObject("styles");
    	if (!moduleContext.isNull("styles")) {
    		JSONObject head = styles.optJSONObject("foot");
			if (!styles.isNull("foot")) {
				String playImgStr = head.optString("sliderImg");
				String playImgUrl = videoPlayer.makeRealPath(playImgStr);
				bitmap = getBitmap(playImgUrl);
			}
		}
		return bitmap;
	}

	

	/**
	 * Opens the path with UZUtility.guessInputStream and decodes it. An IOException is printed and
	 * gives null, and BitmapFactory also returns null for data it cannot decode.
	 */
	public Bitmap getBitmap(String bgUrl) {
		Bitmap bitmap = null;
		InputStream input = null;
		try {
			input = UZUtility.guessInputStream(bgUrl);
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The stream is closed after the try block, whether decoding returned a bitmap or null. If
		// guessInputStream threw, input is still null and there is nothing to close. A failure
		// while closing is only printed.
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}



	/**
	 * Screen width converted to dip, used by w as its default. The Pix variant below returns raw
	 * pixels.
	 */
	public int getScreenWidth(Activity act) {
		DisplayMetrics metric = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return UZCoreUtil.pixToDip(metric.widthPixels);
	}
	
	public int getScreenWidthPix(Activity act) {
		DisplayMetrics metric = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}
	
	/**
	 * Screen height in dip, used by h when "h" is a string.
	 */
	public int getScreenHeight(Activity act) {
		DisplayMetrics metric = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return UZCoreUtil.pixToDip(metric.heightPixels);
	}
	
	public int getScreenHeightPix(Activity act) {
		DisplayMetrics metric = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}


}
