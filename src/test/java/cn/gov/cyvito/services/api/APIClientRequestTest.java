/*
 * Calls APIClientRequest.servicesRequest against the gateway at cyvito.registry.url in two forms:
 * without a callback it returns the reply, with one it returns a key that the reply given to the
 * callback must echo. Replies carry back the service name, interface and parameters sent.
 */
package cn.gov.cyvito.services.api;

import static cn.gov.cyvito.TestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		// requestParam is compared as text, so the map must serialize with no spaces.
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
	public void twoCallbackRequestsOnOneClientEachGetTheirOwnReply() throws Exception {
		APIClientRequest client = new APIClientRequest();
		BlockingQueue<String> first = new LinkedBlockingQueue<String>();
		BlockingQueue<String> second = new LinkedBlockingQueue<String>();
		String firstKey = client.servicesRequest("users", 1, 1, "/users/info", null, first::add);
		// Both calls share one client and are made before either reply is read, so the replies
		// must not mix; the empty second queue shows it got only one.
		String secondKey = client.servicesRequest("orders", 1, 1, "/orders/list", null, second::add);
		JSONObject reply = JSONObject.fromObject(next(first));
		assertEquals(firstKey, reply.getString("key"));
		assertEquals("users", reply.getString("servicesName"));
		assertEquals(secondKey, JSONObject.fromObject(next(second)).getString("key"));
		assertTrue(second.isEmpty());
	}

	@Test
	public void unreadableReplyStillReachesTheCallback() throws Exception {
		String gateway = System.getProperty("cyvito.registry.url");
		// The client is built while the property points at a path with no gateway, and the
		// property is restored before the request; the test relies on the client keeping the
		// address it was built with.
		System.setProperty("cyvito.registry.url", StubServers.BASE + "/no-gateway-here");
		APIClientRequest client = new APIClientRequest();
		System.setProperty("cyvito.registry.url", gateway);
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		String key = client.servicesRequest("users", 1, 1, "/users/info", null, replies::add);
		JSONObject reply = JSONObject.fromObject(next(replies));
		assertEquals(key, reply.getString("key"));
		assertFalse(reply.getBoolean("success"));
	}

	@Test
	public void blankServiceNameGets400() {
		// A whitespace-only service name is refused with code 400.
		assertEquals(400, JSONObject.fromObject(new APIClientRequest().servicesRequest(" ", 0, 0, "/x", null)).getInt("code"));
	}
}
