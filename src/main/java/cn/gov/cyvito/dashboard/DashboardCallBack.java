package cn.gov.cyvito.dashboard;

/**
 * Receives the reply JSON of an add request. It is never called when the request task fails.
 */
public abstract interface DashboardCallBack {
	public abstract void OnResult(String data);
}
