/*
 * Exercises the log package's producers and consumers against the stub broker and reads the
 * records back with TestHelper.records. Plain ProducerRequest records carry the key "2". The
 * dashboard and taskpush requests use the key "3" and send a JSON body followed by '#' and the
 * topic name, which payload splits apart. Consumer tests end their blocking loops through a
 * Collector throwing Done.
 */
package cn.gov.cyvito.log;

import static cn.gov.cyvito.TestHelper.records;
import static cn.gov.cyvito.TestHelper.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.gov.cyvito.TestHelper.Collector;
import cn.gov.cyvito.TestHelper.Done;
import cn.gov.cyvito.log.Consumer.LogReceiveConsumer;
import cn.gov.cyvito.log.Request.DashboardProducerRequest;
import cn.gov.cyvito.log.Request.ProducerRequest;
import cn.gov.cyvito.log.Request.PublicSignalConsumerRequest;
import cn.gov.cyvito.log.Request.TaskpushProducerRequest;
import cn.gov.cyvito.log.Response.LogProducerResponse;
import cn.gov.cyvito.stubs.StubServers;

import java.util.Arrays;

import net.sf.json.JSONObject;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.BeforeClass;
import org.junit.Test;

public class LogRequestsTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void producerRequestSendsTheDataWithKey2() throws Exception {
		LogProducerResponse response = new ProducerRequest("log-topic").send("系统日志");
		assertTrue(response.isState());
		// The key reported in the response matches the record key on the broker.
		assertEquals("2", response.getKey());
		ConsumerRecord<String, String> record = records("log-topic", 1).get(0);
		assertEquals("2", record.key());
		assertEquals("系统日志", record.value());
	}

	@Test
	public void eachProducerRequestSendsToItsOwnTopic() throws Exception {
		ProducerRequest first = new ProducerRequest("first-log-topic");
		// Constructing a second request for another topic must not redirect the first request's
		// sends.
		new ProducerRequest("second-log-topic");
		assertTrue(first.send("第一").isState());
		assertEquals("第一", records("first-log-topic", 1).get(0).value());
	}

	private static JSONObject payload(String topic) {
		ConsumerRecord<String, String> record = records(topic, 1).get(0);
		assertEquals("3", record.key());
		assertTrue(record.value().endsWith("#" + topic));
		// Cuts at the last '#', so a '#' inside the JSON does no harm; for example, {"cmd":"x"}#t
		// gives {"cmd":"x"}.
		return JSONObject.fromObject(record.value().substring(0, record.value().lastIndexOf('#')));
	}

	@Test
	public void dashboardProducerRequestSendsItsJsonAndTopic() throws Exception {
		DashboardProducerRequest request = new DashboardProducerRequest("dashboard-topic");
		// cmd names the request kind, "dashboard" here, and type carries the first send argument.
		assertTrue(request.send("bar", "5").isState());
		request.closeProducer();
		JSONObject payload = payload("dashboard-topic");
		assertEquals("dashboard", payload.getString("cmd"));
		assertEquals("bar", payload.getString("type"));
	}

	@Test
	public void taskpushProducerRequestSendsItsJsonAndTopic() throws Exception {
		TaskpushProducerRequest request = new TaskpushProducerRequest("taskpush-topic");
		assertTrue(request.send("calendar", "3").isState());
		request.closeProducer();
		assertEquals("taskpush", payload("taskpush-topic").getString("cmd"));
	}

	@Test
	public void blankDataIsRefused() throws Exception {
		// A single space counts as blank data.
		LogProducerResponse response = new ProducerRequest("log-topic").send(" ");
		assertFalse(response.isState());
		assertEquals("发送数据不能为空", response.getMessage());
	}

	@Test(timeout = 60000)
	public void publicSignalConsumerRequestReadsOneTopicOrSeveral() throws Exception {
		send("signal-a", "a1");
		send("signal-b", "b1");
		PublicSignalConsumerRequest request = new PublicSignalConsumerRequest(1, "signal-group");
		Collector one = new Collector(1);
		Collector several = new Collector(1);
		try {
			// loginConnect is called before each getMessage, once per consuming round.
			request.loginConnect();
			// With one topic, the value arrives bare.
			request.getMessage("signal-a", one);
			fail("the loop ends only through an exception");
		} catch (Done expected) {
		}
		try {
			request.loginConnect();
			// With several topics, the value comes back prefixed with its topic.
			request.getMessage(new String[] { "signal-a", "signal-b" }, several);
			fail("the loop ends only through an exception");
		} catch (Done expected) {
		}
		assertEquals(Arrays.asList("a1"), one.values);
		// a1 was read under the same group already, so only b1 is left
		assertEquals(Arrays.asList("signal-b:b1"), several.values);
	}

	@Test(timeout = 60000)
	public void logReceiveConsumerHandsEachValueOn() throws Exception {
		send("receive-topic", "r1", "r2");
		Collector collector = new Collector(2);
		try {
			// Both values pass through getResponseData in the order they were sent.
			new LogReceiveConsumer("receive-group").consumer("receive-topic", collector);
			fail("the loop ends only through an exception");
		} catch (Done expected) {
		}
		assertEquals(Arrays.asList("r1", "r2"), collector.values);
	}
}
