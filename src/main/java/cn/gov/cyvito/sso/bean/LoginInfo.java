/*
 * A bean filled by SsoContext.verifyToken from the reply's data object; the properties are matched
 * by the names loginId and userName.
 */
package cn.gov.cyvito.sso.bean;

/**
 * 令牌校验返回的登录用户
 */
public class LoginInfo {
	private String loginId;
	private String userName;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
