/*
 * Callback contract whose implementers receive a result string through OnResult.
 */
package cn.gov.cyvito.msg.util;

public interface MsgCallBack {
	public void OnResult(String data);

}
