package cn.gov.cyvito.dashboard;

/**
 * Receives the reply JSON of an add request. It is never called when the request task fails.
 */
public interface DashboardCallBack {
	void OnResult(String data);
}
