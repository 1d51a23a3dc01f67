/*
 * Appends each map entry to the base URL as an encoded key=value pair, starting with '?', or with
 * '&' when the URL already has a query.
 */
package cn.gov.cyvito.sso.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在地址后追加编码后的查询参数
 */
public class URLBuilder {
	private String url;
	private Map params;

	public URLBuilder(String url, Map params) {
		this.url = url;
		this.params = params;
	}

	public String build() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(url);
		char separator = url.contains("?") ? '&' : '?';
		for (Object key : params.keySet()) {
			Object value = params.get(key);
			// For example, url "a?x=1" with {b=null} gives "a?x=1&b=". Null values become empty,
			// and the pairs follow the map's own iteration order.
			sb.append(separator).append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			separator = '&';
		}
		return sb.toString();
	}
}
