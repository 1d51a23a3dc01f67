package cn.gov.cyvito.msg;

import static cn.gov.cyvito.TestHelper.next;
import static org.junit.Assert.assertEquals;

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
		info.setUserInfoId("000001,000002");
		info.setTitle("标题");
		return info;
	}

	@Test
	public void insertsAMessageThroughTheCallback() throws Exception {
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		String key = new MsgRequest("token").insertMsg(replies::add, "LINK", message());
		JSONObject reply = JSONObject.fromObject(next(replies));
		assertEquals(key, reply.getString("key"));
		assertEquals(2, reply.getInt("notifyType"));
		assertEquals(2, reply.getInt("count"));
	}

	@Test
	public void sendsEachListedType() {
		JSONObject reply = JSONObject.fromObject(new MsgSDKRequest("token").insertMsgData("MSG|SMS", message()));
		assertEquals(3, reply.getInt("notifyType"));
	}

	@Test
	public void refusesBlankOrInvalidInputLocally() {
		assertEquals("{\"success\":false,\"msg\":\"sendTypes is null!\"}", new MsgSDKRequest("token").insertMsgData("", message()));
		assertEquals("{\"success\":false,\"msg\":\"accessToken is null!\"}", new MsgSDKRequest("").insertMsgData("MSG", message()));
		assertEquals("{\"success\":false,\"msg\":\"sendTypes is invalid!\"}", new MsgSDKRequest("token").insertMsgData("msg|FAX", message()));
	}
}
