/*
 * Compiles the regex on every call, and matches only when the whole input matches.
 */
package android.slcore;

import java.util.regex.Pattern;

/**
 * 正则验证
 */
public class RegularUtils {

	/**
	 * 整个输入串须与正则匹配
	 */
	public static boolean Validate(String regex, String input) {
		return Pattern.compile(regex).matcher(input).matches();
	}
}
