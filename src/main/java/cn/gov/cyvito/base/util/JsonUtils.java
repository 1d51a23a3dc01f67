/*
 * Parses a JSON string with fastjson into an instance of the given class.
 */
package cn.gov.cyvito.base.util;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

	public static <T> T jsonToPojo(String json, Class<T> beanType) {
		return JSON.parseObject(json, beanType);
	}
}
