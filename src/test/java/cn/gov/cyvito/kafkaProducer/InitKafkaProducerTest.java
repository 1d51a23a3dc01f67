/*
 * Checks that InitKafkaProducer.sendMessage reports its state as JSON and that the records reach
 * the broker, where TestHelper.records reads them back under a fresh group.
 */
package cn.gov.cyvito.kafkaProducer;

import static cn.gov.cyvito.TestHelper.records;
import static org.junit.Assert.assertEquals;

import cn.gov.cyvito.stubs.StubServers;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class InitKafkaProducerTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void sendsARecordToTheTopic() {
		InitKafkaProducer producer = new InitKafkaProducer();
		// The state comes back as the text "true", not as a JSON boolean.
		assertEquals("true", JSONObject.fromObject(producer.sendMessage("hello", "producer-topic")).getString("state"));
		producer.close();
		assertEquals("hello", records("producer-topic", 1).get(0).value());
	}

	@Test
	public void blankDataIsNotSent() {
		InitKafkaProducer producer = new InitKafkaProducer();
		JSONObject reply = JSONObject.fromObject(producer.sendMessage(" ", "blank-topic"));
		assertEquals("false", reply.getString("state"));
		assertEquals("发送失败,发送数据不能为空", reply.getString("message"));
		// A refused blank send must leave the producer usable: the next value still arrives as the
		// topic's first record.
		producer.sendMessage("after", "blank-topic");
		producer.close();
		assertEquals("after", records("blank-topic", 1).get(0).value());
	}
}
