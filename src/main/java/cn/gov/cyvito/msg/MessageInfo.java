/*
 * A mutable bean with ten fields and a plain getter and setter for each. Nothing is validated or
 * defaulted, so callers must fill every field the receiving service needs before the object is
 * serialised.
 */
package cn.gov.cyvito.msg;

/**
 * 消息体，以JSON提交到消息服务
 */
public class MessageInfo {
	private String appServerId;
	/**
	 * A primitive int, so an unset notifyType reads as 0, while the unset String fields stay null.
	 */
	private int notifyType;
	private String userInfoId;
	private String userInfoName;
	private String title;
	private String content;
	private String appType;
	private String url;
	private String cmd;
	/**
	 * Travels in the same body as the content, so a serialised MessageInfo carries the token with
	 * it.
	 */
	private String accessToken;

	public String getAppServerId() {
		return appServerId;
	}

	public void setAppServerId(String appServerId) {
		this.appServerId = appServerId;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public String getUserInfoId() {
		return userInfoId;
	}

	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
	}

	public String getUserInfoName() {
		return userInfoName;
	}

	public void setUserInfoName(String userInfoName) {
		this.userInfoName = userInfoName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
