/*
 * Receives the JSON result of an asynchronous addPending call, tagged with its key.
 */
package cn.gov.cyvito.backLog;

public interface PendingCallBack {
	void OnResult(String result);
}
