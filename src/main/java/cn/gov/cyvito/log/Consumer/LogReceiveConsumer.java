/*
 * Wraps InitKafkaConsumer for one group id and adapts the log package's callback to the base
 * callback. Every record value reaches getResponseData, whichever form the consumer calls, and the
 * topic passed to the list form is dropped.
 */
package cn.gov.cyvito.log.Consumer;

import cn.gov.cyvito.kafkaConsumer.InitKafkaConsumer;
import cn.gov.cyvito.log.Request.ConsumerCallBack;

/**
 * 日志消费者：新消费组从最早的数据开始消费
 */
public class LogReceiveConsumer {

	private InitKafkaConsumer consumer;

	public LogReceiveConsumer(String groupId) {
		this.consumer = new InitKafkaConsumer(groupId, 1);
	}

	/**
	 * 消费topic，每条数据交给callBack.getResponseData；阻塞当前线程
	 */
	public void consumer(String topic, final ConsumerCallBack callBack) {
		consumer.getMessage(topic, new cn.gov.cyvito.base.util.ConsumerCallBack() {
			public void getResponseData(String data) {
				callBack.getResponseData(data);
			}

			public void getResponseDataAsList(String topic, String data) {
				callBack.getResponseData(data);
			}
		});
	}
}
