/*
 * Checks LogServiceRequest.setLogMessage: a log map holding eight fields is answered with code
 * "200" and reaches topic JournalPublicSignal, while a missing or null field gets code "602" with
 * a message naming it.
 */
package cn.gov.cyvito.logService;

import static cn.gov.cyvito.TestHelper.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gov.cyvito.stubs.StubServers;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.BeforeClass;
import org.junit.Test;

import net.sf.json.JSONObject;

public class LogServiceRequestTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	private static Map<String, Object> log(String... keys) {
		Map<String, Object> log = new HashMap<String, Object>();
		for (String key : keys) {
			// Each value is the field's own name plus "-value"; for example, userId maps to
			// "userId-value".
			log.put(key, key + "-value");
		}
		return log;
	}

	@Test
	public void sendsACompleteLog() {
		Map<String, Object> log = log("operateResult", "foreignRegId", "userId", "organization", "userName", "terminalId",
				"operateType", "operateTime");
		assertEquals("200", JSONObject.fromObject(new LogServiceRequest().setLogMessage(log)).getString("code"));
		boolean arrived = false;
		// Records are read from the topic's start, and any record that equals the sent map counts
		// as arrival.
		for (ConsumerRecord<String, String> record : records("JournalPublicSignal", 1)) {
			arrived |= JSONObject.fromObject(record.value()).equals(JSONObject.fromObject(log));
		}
		assertTrue(arrived);
	}

	@Test
	public void missingFieldGets602NamingTheFirst() {
		JSONObject reply = JSONObject.fromObject(new LogServiceRequest().setLogMessage(log("operateResult", "foreignRegId", "organization")));
		assertEquals("602", reply.getString("code"));
		// With userId, userName, terminalId, operateType and operateTime all absent, only userId
		// is named, so just the first missing field is reported.
		assertEquals("userId必须参数不能为空", reply.getString("message"));
		Map<String, Object> log = log("operateResult", "foreignRegId", "userId", "organization", "userName", "terminalId", "operateTime");
		// A key that is present with a null value is refused the same way as an absent one.
		log.put("operateType", null);
		assertEquals("operateType必须参数不能为空", JSONObject.fromObject(new LogServiceRequest().setLogMessage(log)).getString("message"));
	}
}
