package standin.server;

import java.util.LinkedHashMap;

/**
 * A JSON object under construction: keys are kept in insertion order and Gson writes it as is.
 * Results are flat: Success and ErrorMessage sit next to the payload fields.
 */
public class J extends LinkedHashMap<String, Object> {

	public static J obj() {
		return new J();
	}

	public static J ok() {
		return new J().with("Success", true).with("ErrorMessage", "");
	}

	public static J fail(String message) {
		return new J().with("Success", false).with("ErrorMessage", message);
	}

	public J with(String key, Object value) {
		put(key, value);
		return this;
	}
}
