/*
 * Builds the two single sign-on redirect URLs: this application's /sso/login with the current page
 * as fromUrl, and the SSO server's login with client_id and a redirect_uri to the sibling succCbk
 * path. Every inserted value is URL-encoded as UTF-8.
 */
package cn.gov.cyvito.sso.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * 单点登录的跳转地址，本应用的SingleSignOnServlet映射在/sso/*
 */
public class HttpRequestPath {

	/**
	 * 本应用的登录地址，fromUrl为当前请求的完整地址（去掉失效的access_token）
	 */
	public static String localLoginUrl(HttpServletRequest req) throws UnsupportedEncodingException {
		StringBuffer fromUrl = req.getRequestURL();
		// Removes each access_token pair at the start or after an &. For example,
		// "a=1&access_token=x&b=2" becomes "a=1&b=2", and "access_token=x&b=2" becomes "&b=2".
		String query = StringUtils.defaultString(req.getQueryString()).replaceAll("(^|&)access_token=[^&]*", "");
		if (query.length() > 0) {
			// Cuts the & left by removing a leading pair, so the URL never ends up with "?&".
			fromUrl.append("?").append(StringUtils.removeStart(query, "&"));
		}
		return req.getContextPath() + "/sso/login?fromUrl=" + encode(fromUrl.toString());
	}

	/**
	 * SSO服务的登录地址，带client_id与回调地址redirect_uri（本应用的succCbk）；
	 * succCbk会对fromUrl再解码一次，所以这里编码两次
	 */
	public static String webLoginUrl2(HttpServletRequest req, String loginUrl, String clientId)
			throws UnsupportedEncodingException {
		String servletUrl = req.getRequestURL().toString();
		String callback = servletUrl.substring(0, servletUrl.lastIndexOf('/')) + "/succCbk?fromUrl="
				+ encode(encode(StringUtils.defaultString(req.getParameter("fromUrl"))));
		return loginUrl + "?client_id=" + encode(StringUtils.defaultString(clientId)) + "&redirect_uri="
				+ encode(callback);
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
