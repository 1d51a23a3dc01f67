package cn.gov.cyvito.log.Request;

/**
 *	系统日志返回接口 
 *
 */
public interface ConsumerCallBack {
	/**
	 * 处理返回的数据
	 * @param responseData
	 */
	void getResponseData(String responseData);
}
