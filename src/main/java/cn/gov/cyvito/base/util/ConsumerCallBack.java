/*
 * Receiving end for consumed values; LogReceiveConsumer sends both forms to one handler.
 */
package cn.gov.cyvito.base.util;

/**
 * kafka消费者回调：单个topic时收到getResponseData，多个topic时收到getResponseDataAsList
 */
public interface ConsumerCallBack {

	void getResponseData(String data);

	void getResponseDataAsList(String topic, String data);
}
