/*
 * Drives MsgRequest and MsgSDKRequest against the stub servers, started once before the class
 * runs. insertMsg hands its reply to a callback, here a queue's add, and returns a key that the
 * reply must echo; insertMsgData returns the reply string itself. Each test sends the same
 * two-recipient message built by message() and reads the replies as JSON.
 */
package cn.gov.cyvito.msg;

import static cn.gov.cyvito.TestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.gov.cyvito.stubs.StubServers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class MsgRequestTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	private static MessageInfo message() {
		MessageInfo info = new MessageInfo();
		// Two ids joined by a comma; the count of 2 asserted for the reply matches this list.
		info.setUserInfoId("000001,000002");
		info.setTitle("标题");
		return info;
	}

	@Test
	public void insertsAMessageThroughTheCallback() throws Exception {
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		// The callback is the queue's add, so the test can read the reply from the queue however
		// insertMsg delivers it, and match it to this call by key.
		String key = new MsgRequest("token").insertMsg(replies::add, "LINK", message());
		JSONObject reply = JSONObject.fromObject(next(replies));
		assertEquals(key, reply.getString("key"));
		assertEquals(2, reply.getInt("notifyType"));
		assertEquals(2, reply.getInt("count"));
	}

	@Test
	public void overlappingInsertsEachReachTheirOwnCallback() throws Exception {
		BlockingQueue<String> first = new LinkedBlockingQueue<String>();
		BlockingQueue<String> second = new LinkedBlockingQueue<String>();
		String firstKey = new MsgRequest("token").insertMsg(first::add, "MSG", message());
		String secondKey = new MsgRequest("token").insertMsg(second::add, "SMS", message());
		assertEquals(firstKey, JSONObject.fromObject(next(first)).getString("key"));
		assertEquals(secondKey, JSONObject.fromObject(next(second)).getString("key"));
		// Each queue was drained of one reply, so an empty second queue shows no further reply
		// reached it and the two callbacks were not crossed.
		assertTrue(second.isEmpty());
	}

	@Test
	public void failedInsertStillReachesTheCallback() throws Exception {
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		// A null message is the failing input; the callback is still expected to get a reply
		// carrying this call's key.
		String key = new MsgRequest("token").insertMsg(replies::add, "MSG", null);
		JSONObject reply = JSONObject.fromObject(next(replies));
		assertEquals(key, reply.getString("key"));
		assertFalse(reply.getBoolean("success"));
	}

	@Test
	public void sendsEachListedType() {
		JSONObject reply = JSONObject.fromObject(new MsgSDKRequest("token").insertMsgData("MSG|SMS", message()));
		assertEquals(3, reply.getInt("notifyType"));
	}

	@Test
	public void refusesBlankOrInvalidInputLocally() {
		// Each refusal is a fixed JSON string compared character for character, so field order
		// counts; the third case mixes a lowercase type with an unknown one.
		assertEquals("{\"success\":false,\"msg\":\"sendTypes is null!\"}", new MsgSDKRequest("token").insertMsgData("", message()));
		assertEquals("{\"success\":false,\"msg\":\"accessToken is null!\"}", new MsgSDKRequest("").insertMsgData("MSG", message()));
		assertEquals("{\"success\":false,\"msg\":\"sendTypes is invalid!\"}", new MsgSDKRequest("token").insertMsgData("msg|FAX", message()));
	}
}
