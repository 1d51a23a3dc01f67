package cn.gov.cyvito.services.api;

import static cn.gov.cyvito.TestHelper.next;
import static org.junit.Assert.assertEquals;

import cn.gov.cyvito.stubs.StubServers;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class APIClientRequestTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void routesARequest() {
		JSONObject reply = JSONObject.fromObject(new APIClientRequest().servicesRequest("orders", 0, 0, "/orders/list",
				Collections.<String, Object>singletonMap("page", 1)));
		assertEquals("orders", reply.getString("servicesName"));
		assertEquals("/orders/list", reply.getString("requestInterface"));
		assertEquals("{\"page\":1}", reply.getString("requestParam"));
		assertEquals(32, reply.getString("key").length());
	}

	@Test
	public void routesARequestWithACallback() throws Exception {
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		String key = new APIClientRequest().servicesRequest("users", 1, 1, "/users/info", null, replies::add);
		JSONObject reply = JSONObject.fromObject(next(replies));
		assertEquals(key, reply.getString("key"));
		assertEquals("users", reply.getString("servicesName"));
		assertEquals("/users/info", reply.getString("requestInterface"));
	}

	@Test
	public void blankServiceNameGets400() {
		assertEquals(400, JSONObject.fromObject(new APIClientRequest().servicesRequest(" ", 0, 0, "/x", null)).getInt("code"));
	}
}
