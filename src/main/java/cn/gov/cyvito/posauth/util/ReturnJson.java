/*
 * A reply bean of a numeric code, a cmd string and data of any type; because data is an Object,
 * its JSON shape depends on what callers store in it.
 */
package cn.gov.cyvito.posauth.util;

public class ReturnJson {
	private int code;
	private String cmd;
	private Object data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
