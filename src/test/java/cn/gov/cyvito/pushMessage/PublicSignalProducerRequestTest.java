/*
 * Sends through PublicSignalProducerRequest to "push-topic" and reads back the first record with
 * TestHelper.records to check the JSON envelope's fields; blank arguments get a
 * LogProducerResponse message instead of a send.
 */
package cn.gov.cyvito.pushMessage;

import static cn.gov.cyvito.TestHelper.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gov.cyvito.log.Response.LogProducerResponse;
import cn.gov.cyvito.stubs.StubServers;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class PublicSignalProducerRequestTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void sendsTheEnvelope() throws Exception {
		PublicSignalProducerRequest request = new PublicSignalProducerRequest("push-topic");
		assertTrue(request.send("oa", "新公告").isState());
		// The producer is closed before the topic is read back.
		request.closeProducer();
		JSONObject envelope = JSONObject.fromObject(records("push-topic", 1).get(0).value());
		assertEquals("oa", envelope.getString("from_app_code"));
		assertEquals("新公告", envelope.getString("data"));
	}

	@Test
	public void blankDataOrAppCodeIsRefused() throws Exception {
		PublicSignalProducerRequest request = new PublicSignalProducerRequest("push-topic");
		// send takes the data first and the app code second; with both blank, the data message is
		// the one expected.
		LogProducerResponse response = request.send(" ", "");
		assertEquals("发送数据不能为空", response.getMessage());
		response = request.send("", "data");
		assertEquals("app_code数据不能为空", response.getMessage());
		request.closeProducer();
	}
}
