package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One backend request: the PostData JSON and the uploaded files (multipart only).
 * The getters accept missing keys and JSON nulls and then give the type's empty value.
 */
public class Req {
	public final JsonObject data;
	public final List<Upload> files;

	public Req(String postData, List<Upload> files) {
		JsonObject parsed = new JsonObject();
		String text = postData == null ? "" : postData.trim();
		if (text.startsWith("{")) {
			parsed = JsonParser.parseString(text).getAsJsonObject();
		}
		this.data = parsed;
		this.files = files == null ? new ArrayList<>() : files;
	}

	public boolean has(String key) {
		JsonElement e = data.get(key);
		return e != null && !e.isJsonNull();
	}

	public String s(String key) {
		return has(key) ? data.get(key).getAsString() : "";
	}

	public int i(String key) {
		if (!has(key)) {
			return 0;
		}
		JsonElement e = data.get(key);
		String t = e.getAsString().trim();
		if (t.isEmpty()) {
			return 0;
		}
		return (int) Double.parseDouble(t);
	}

	public double d(String key) {
		if (!has(key)) {
			return 0;
		}
		String t = data.get(key).getAsString().trim();
		return t.isEmpty() ? 0 : Double.parseDouble(t);
	}

	public boolean b(String key) {
		return has(key) && data.get(key).getAsBoolean();
	}

	public List<Integer> ints(String key) {
		List<Integer> out = new ArrayList<>();
		if (has(key) && data.get(key).isJsonArray()) {
			for (JsonElement e : data.getAsJsonArray(key)) {
				if (!e.isJsonNull()) {
					out.add((int) e.getAsDouble());
				}
			}
		}
		return out;
	}

	/** The first uploaded file, or null when the request came url-encoded or without a file. */
	public Upload file() {
		return files.isEmpty() ? null : files.get(0);
	}
}
