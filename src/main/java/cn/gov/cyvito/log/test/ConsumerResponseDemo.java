/*
 * Demonstrates log consumption: main runs loginConnect, which creates a LogReceiveConsumer for
 * group "test" and subscribes it to topic "test2", passing this object as the callback.
 */
package cn.gov.cyvito.log.test;

import cn.gov.cyvito.log.Consumer.LogReceiveConsumer;
import cn.gov.cyvito.log.Request.ConsumerCallBack;

/**
 * 采集结果，日志消费者demo<br>
 *
 */
public class ConsumerResponseDemo implements ConsumerCallBack {
	public static final String TOPIC = "test2";
	public static final String groupId = "test";
	private LogReceiveConsumer consumer;

	public void loginConnect() {
		consumer = new LogReceiveConsumer(groupId);
		consumer.consumer(TOPIC, this);
	}

	@Override
	public void getResponseData(String data) {
		// Invoked as the callback registered in loginConnect, and prints whatever string the
		// consumer passes in.
		System.out.println("data===" + data);
	}
	public static void main(String[] args) {
		ConsumerResponseDemo response = new ConsumerResponseDemo();
		response.loginConnect();
	}

}
