/*
 * Exercises PendingRequest and BacklogSDKRequest against stub servers started once per class. Task
 * JSON is built by appending fields and a closing brace to TASK, and the replies are parsed with
 * json-lib. addPending replies arrive through a callback that feeds a queue, which TestHelper.next
 * waits on for up to 30 seconds.
 */
package cn.gov.cyvito.backLog;

import static cn.gov.cyvito.TestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.gov.cyvito.stubs.StubServers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class PendingRequestTest {

	/**
	 * Left without its closing brace; each use appends extra fields and '}'.
	 */
	private static final String TASK = "{\"task_id\":\"t1\",\"app_code\":\"oa\",\"user_code\":\"zhangsan\"";

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/**
	 * Queries task t1 as another user_code, such as lisi, to check who can see it.
	 */
	private static JSONObject find(PendingRequest request, String user) {
		return JSONObject.fromObject(request.findOnePending(TASK.replace("zhangsan", user) + "}"));
	}

	@Test
	public void addFindUpdateAndDeleteATask() throws Exception {
		PendingRequest request = new PendingRequest("token");
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		// addPending returns a key at once and later delivers a reply carrying that same key.
		String key = request.addPending(replies::add, TASK + ",\"title\":\"请审批\"}");
		JSONObject added = JSONObject.fromObject(next(replies));
		assertEquals(key, added.getString("key"));
		assertTrue(added.getBoolean("success"));
		assertEquals("请审批", find(request, "zhangsan").getJSONObject("data").getString("title"));

		// The update also adds lisi through add_User_Code, so the task then becomes findable as
		// lisi.
		assertTrue(JSONObject.fromObject(request.updatePending(TASK + ",\"title\":\"已修改\",\"add_User_Code\":\"lisi\"}")).getBoolean("success"));
		assertEquals("已修改", find(request, "lisi").getJSONObject("data").getString("title"));
		// This reply is not checked; the effect is verified by reading status back as the string
		// "2".
		request.updatePendingStatus(TASK + ",\"status\":2}");
		assertEquals("2", find(request, "zhangsan").getJSONObject("data").getString("status"));

		assertTrue(JSONObject.fromObject(request.deletePending(TASK + "}")).getBoolean("success"));
		// After deletion the lookup fails for both users, including the one the update added.
		assertFalse(find(request, "zhangsan").getBoolean("success"));
		assertFalse(find(request, "lisi").getBoolean("success"));
	}

	@Test
	public void twoAddsOnOneRequestEachReachTheirOwnCallback() throws Exception {
		PendingRequest request = new PendingRequest("token");
		BlockingQueue<String> first = new LinkedBlockingQueue<String>();
		BlockingQueue<String> second = new LinkedBlockingQueue<String>();
		String firstKey = request.addPending(first::add, TASK.replace("t1", "t2") + "}");
		String secondKey = request.addPending(second::add, TASK.replace("t1", "t3") + "}");
		assertEquals(firstKey, JSONObject.fromObject(next(first)).getString("key"));
		assertEquals(secondKey, JSONObject.fromObject(next(second)).getString("key"));
		// After one reply has been taken, the second queue is empty, so it did not also receive
		// the first add's reply.
		assertTrue(second.isEmpty());
	}

	@Test
	public void uploadsAStream() {
		byte[] image = "not really a png".getBytes(StandardCharsets.UTF_8);
		// An empty token still uploads; size must equal the bytes sent, which here is 16.
		JSONObject reply = JSONObject.fromObject(new BacklogSDKRequest("").upload(new ByteArrayInputStream(image)));
		assertTrue(reply.getBoolean("success"));
		assertEquals(image.length, reply.getInt("size"));
	}

	@Test
	public void blankTokenSendsNothing() {
		assertEquals("{\"success\":false,\"msg\":\"accessToken is null!\"}", new PendingRequest("").findOnePending(TASK + "}"));
	}

	@Test
	public void blankInputIsRefused() {
		// Blank input returns plain, non-JSON texts, and the two methods use different ones; a
		// single space counts as blank.
		assertEquals("json集合参数不能为空.", new PendingRequest("token").addPending(reply -> { }, " "));
		assertEquals("传入参数为空", new PendingRequest("token").updatePendingStatus(""));
	}
}
