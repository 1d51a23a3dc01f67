/*
 * Wraps an old-style Kafka producer that sends string key/value messages to one topic per instance
 * and reports each send as a small JSON result string. getInstance builds a new producer and
 * broker connection on every call with a non-blank topic, stores that topic on the instance, and
 * also records it in the shared static TOPIC. send fills in a default key, sends only non-blank
 * data, and encodes the outcome as JSON. closeProducer ends the connection.
 */
package cn.gov.cyvito.log.Producer;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * kafka生产者类
 */
public class LogSendProducer {

	private Producer<String, String> producer;
	/**
	 * The topic of the latest getInstance call with a non-blank topic. send uses the topic of its
	 * own instance.
	 */
	public static String TOPIC = "";
	private String topic;

	// 私有构造器，只能通过getInstance获取实例
	private LogSendProducer() {
		Properties props = new Properties();
		// The broker list comes from the system property cyvito.kafka.servers when it is set, and
		// from the fixed default list otherwise.
		props.put("metadata.broker.list", System.getProperty("cyvito.kafka.servers", "172.19.255.127:9092,172.19.255.128:9092,172.19.255.129:9092"));
		props.put("serializer.class", "kafka.serializer.StringEncoder");
		producer = new Producer<String, String>(new ProducerConfig(props));
	}

	// 设置topic并创建新的生产者对象，topic为空时返回null
	public static LogSendProducer getInstance(String topic) throws Exception {
		if (StringUtils.isNotBlank(topic)) {
			TOPIC = topic;
			LogSendProducer kafkaProducer = new LogSendProducer();
			kafkaProducer.topic = topic;
			return kafkaProducer;
		} else {
			return null;
		}
	}

	/**
	 * 发送消息到kafka
	 *
	 * @param key
	 *            消息key
	 * @param data
	 *            要发送的消息
	 * @return 信息回调
	 */
	public String send(String key, String data) throws Exception {
		// A null key becomes "0", so send(null, "x") sends under key "0" and reports key "0".
		key = key == null ? "0" : key;
		Map<String, Object> map = new HashMap<String, Object>();
		// Blank data is never sent. The result then has state "false" and no key entry. The state
		// is the string "true" or "false", not a boolean.
		if (StringUtils.isNotBlank(data)) {
			producer.send(new KeyedMessage<String, String>(topic, key, data));
			map.put("message", "发送成功");
			map.put("state", "true");
			map.put("key", key);
		} else {
			map.put("message", "发送失败,发送数据不能为空");
			map.put("state", "false");
		}
		String json = JSONObject.fromObject(map).toString();
		return json;
	}

	/**
	 * 关闭连接
	 */
	public void closeProducer(String topic) {
		if (producer != null) {
			producer.close();
		}

	}

	/**
	 * 测试
	 */
	public void test() {
		System.out.println("my kafkaProducer");
	}

}
