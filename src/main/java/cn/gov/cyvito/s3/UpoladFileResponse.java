/*
 * A bean for the upload reply; code is kept as text, so callers compare it with strings, not
 * numbers.
 */
package cn.gov.cyvito.s3;

/**
 * 文件服务上传应答：code、msg与存储文件的key
 */
public class UpoladFileResponse {
	private String code;
	private String msg;
	private String key;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
