/*
 * Estimates how wide a text displays by counting regex-matching characters as width 1 and every
 * other character as half width, with the half-width total rounded up. The two wrappers supply the
 * ranges: the CJK unified ideograph block, or any character above 0xFF.
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextWidthUtil {
	/**
	 * 根据正则表达式，统计字符长度。asc字符宽度记为0.5，其他字符如中文、日文、韩文等记为1.
	 * 
	 * @param text
	 *            文本
	 * @param regex
	 *            能匹配的字符集的正则表达式，如：中文[\\u4e00-\\u9fa5]
	 * @return 字符宽度
	 */
	public static final int countWidthByRegex(String text, String regex) {
		if (text == null) {
			return 0;
		}
		if (regex == null) {
			return text.length();
		}
		// Each find() counts once, so the regex is meant to match one character at a time; a match
		// spanning several characters still counts as 1. Lengths are counted in UTF-16 units.
		int cjkCount = 0;
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);
		while (m.find()) {
			cjkCount++;
		}
		int width = text.length() - cjkCount;
		// Odd counts round up, e.g. "abc中" with the CJK regex: 1 match and 3 others, 3 becomes 4,
		// halved to 2, total width 3.
		if (width % 2 != 0) {
			width++;
		}
		width /= 2;
		width = width + cjkCount;
		return width;
	}

	/**
	 * 计算文本字符宽度，中文宽度1，英文宽度0.5
	 * 
	 * @param text
	 *            文本
	 * @return 中文独占一个字符宽度为1,而Ascil为0.5
	 */
	public static final int getCjkWidth(String text) {
		return countWidthByRegex(text, "[\\u4e00-\\u9fa5]");
	}

	/**
	 * 计算文本字符宽度，非asc宽度为1，asc宽度为0.5
	 * 
	 * @param text
	 *            文本
	 * @return Non-Ascil独占一个字符宽度为1,而Ascill为0.5
	 */
	public static final int getNonAsciiWidth(String text) {
		return countWidthByRegex(text, "[^\\x00-\\xff]");
	}
}
