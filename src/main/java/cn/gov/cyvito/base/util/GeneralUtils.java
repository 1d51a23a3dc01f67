/*
 * True only for a non-null string of at least one character; whitespace counts as content.
 */
package cn.gov.cyvito.base.util;

public class GeneralUtils {

	public static boolean isNotNullOrZeroLenght(String str) {
		return str != null && str.length() > 0;
	}
}
