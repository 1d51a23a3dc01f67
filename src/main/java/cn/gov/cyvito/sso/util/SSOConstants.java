/*
 * Two mutable static addresses; the getters only append a path, so before SSO_SERVER is set they
 * return "null/login".
 */
package cn.gov.cyvito.sso.util;

/**
 * SSO服务地址，由SecurityFilter从初始化参数设置
 */
public class SSOConstants {
	public static String SSO_SERVER;
	public static String TOKEN_SERVER;

	public static String getLoginUrl() {
		return SSO_SERVER + "/login";
	}

	public static String getLogoutUrl() {
		return SSO_SERVER + "/logout";
	}
}
