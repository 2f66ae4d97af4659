package testing;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The page's side of module calls: each call's parameters, and every result it gets back. */
public final class Js {

	public final List<JSONObject> results = new ArrayList<>();

	public UZModuleContext call(String params) throws JSONException {
		return new UZModuleContext(params, (ret, delete) -> {
			synchronized (results) {
				try {
					// Stores a reparsed copy, so later changes to the module's own object leave
					// recorded results as they were.
					results.add(new JSONObject(ret.toString()));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public JSONObject last() {
		synchronized (results) {
			// Throws IndexOutOfBoundsException while no result has come back yet.
			return results.get(results.size() - 1);
		}
	}

	/** The values that results gave for key, in order. */
	public List<String> values(String key) {
		List<String> values = new ArrayList<>();
		synchronized (results) {
			for (JSONObject r : results) {
				if (r.has(key)) {
					// A JSON null value is listed as the text "null".
					values.add(r.opt(key).toString());
				}
			}
		}
		return values;
	}
}
