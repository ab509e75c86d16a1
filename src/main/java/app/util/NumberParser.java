/*
 * Parses decimal int and long values, returning a caller-chosen default (0 for the one-argument
 * forms) for null, non-numeric or out-of-range input instead of throwing, e.g.
 * parseInt("2147483648") returns 0.
 */
package app.util;

public class NumberParser {

	public static final int parseInt(String str) {
		return parseIntOrDefault(str, 0);
	}

	public static final int parseIntOrDefault(String str, int defaultValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static final long parseLong(String str) {
		return parseLongOrDefault(str, 0L);
	}

	public static final long parseLongOrDefault(String str, long defaultValue) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
