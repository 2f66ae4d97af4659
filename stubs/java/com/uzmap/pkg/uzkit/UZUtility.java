/*
 * Stand-in for the APICloud engine's UZUtility: CSS colours, dip to pixels, and opening a path
 * or URL as a stream.
 */
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Color;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UZUtility {

	/** "#rgb", "#rrggbb", "rgb(r,g,b)" or "rgba(r,g,b,a)" with a from 0 to 1; 0 when unreadable. */
	public static int parseCssColor(String css) {
		String s = css == null ? "" : css.trim().toLowerCase();
		try {
			if (s.startsWith("#") && s.length() == 4) {
				StringBuilder full = new StringBuilder("#");
				for (int i = 1; i < 4; i++) {
					full.append(s.charAt(i)).append(s.charAt(i));
				}
				s = full.toString();
			}
			if (s.startsWith("#")) {
				return Color.parseColor(s);
			}
			if (s.startsWith("rgb")) {
				String[] parts = s.substring(s.indexOf('(') + 1, s.indexOf(')')).split(",");
				int alpha = parts.length > 3
						? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
				return Color.argb(alpha, Math.round(Float.parseFloat(parts[0].trim())),
						Math.round(Float.parseFloat(parts[1].trim())),
						Math.round(Float.parseFloat(parts[2].trim())));
			}
		} catch (RuntimeException e) {
			return 0;
		}
		return 0;
	}

	public static int dipToPix(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** A URL for http(s) addresses, otherwise a file (a "file://" prefix is dropped). */
	public static InputStream guessInputStream(String path) throws IOException {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return new URL(path).openStream();
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		return new FileInputStream(path);
	}
}
