/*
 * Random version-4 UUIDs as text, either in the 36-character form or with the hyphens stripped to
 * 32 characters.
 */
package cn.gov.cyvito.base.util;

import java.util.UUID;

public class UuidUtil {

	/** 32位，无连字符 */
	public static String uuid() {
		return uuid36().replace("-", "");
	}

	/** 36位标准格式 */
	public static String uuid36() {
		return UUID.randomUUID().toString();
	}
}
