/*
 * Stand-in for the APICloud engine's UZModuleContext: one script call, its parameters (a JSON
 * object) and the script's callback, which success() calls.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {

	/** The script's callback, as the engine hands results back to the page. */
	public interface Callback {
		void onSuccess(JSONObject ret, boolean delete);
	}

	private final JSONObject params;
	private final Callback callback;

	public UZModuleContext(String params, Callback callback) throws JSONException {
		this.params = new JSONObject(params == null || params.isEmpty() ? "{}" : params);
		this.callback = callback;
	}

	public String optString(String name) {
		return params.optString(name);
	}

	public int optInt(String name) {
		return params.optInt(name);
	}

	public int optInt(String name, int fallback) {
		return params.optInt(name, fallback);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return params.optBoolean(name, fallback);
	}

	public double optDouble(String name) {
		return params.optDouble(name);
	}

	public JSONObject optJSONObject(String name) {
		return params.optJSONObject(name);
	}

	public boolean isNull(String name) {
		return params.isNull(name);
	}

	public void success(JSONObject ret, boolean delete) {
		if (callback != null) {
			callback.onSuccess(ret, delete);
		}
	}
}
