package cn.gov.cyvito.dashboard;

/**
 * Receives the reply JSON of an add request. When the request task fails, it receives a failure
 * JSON that still carries the key.
 */
public interface DashboardCallBack {
	void OnResult(String data);
}
