/*
 * Checks DashboardRequest against stub servers: bar and pie charts whose callback reply echoes the
 * returned key, a missing chart field named in the reply, and a blank token or blank input
 * answered directly.
 */
package cn.gov.cyvito.dashboard;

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

public class DashboardRequestTest {

	/**
	 * A fresh queue for each test, because JUnit creates a new instance for every test method.
	 */
	private final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void addsABarChart() throws Exception {
		// The chart data travels as strings holding JavaScript-like literals, such as "['a','b']",
		// inside the outer JSON.
		String key = new DashboardRequest("token").addDashboardBar(replies::add,
				"{\"xAxis_data\":\"['a','b']\",\"series_data\":\"[1,2]\",\"app_code\":\"app\",\"series_type\":\"bar\",\"series_name\":\"s\"}");
		JSONObject reply = JSONObject.fromObject(next(replies));
		assertEquals(key, reply.getString("key"));
		assertEquals("addDashboardBar saved bar chart", reply.getString("msg"));
	}

	@Test
	public void addsAPieChart() throws Exception {
		String key = new DashboardRequest("token").addDashboardPie(replies::add,
				"{\"series_data\":\"[{value:1,name:'x'}]\",\"series_type\":\"pie\",\"legend_data\":\"['x']\",\"app_code\":\"app\",\"title_text\":\"t\",\"ng_user\":\"admin\"}");
		JSONObject reply = JSONObject.fromObject(next(replies));
		assertEquals(key, reply.getString("key"));
		assertEquals("addDashboardPie saved pie chart", reply.getString("msg"));
		assertTrue(reply.has("id"));
	}

	@Test
	public void missingChartFieldIsNamedToTheCallback() throws Exception {
		new DashboardRequest("token").addDashboardBar(replies::add, "{\"xAxis_data\":\"['a']\",\"app_code\":\"app\"}");
		JSONObject reply = JSONObject.fromObject(next(replies));
		assertFalse(reply.getBoolean("success"));
		// The reply uses the missing field's name as its key and the refusal text as its value.
		assertEquals("参数不能为空", reply.getString("series_data"));
	}

	@Test
	public void blankTokenOrInputSendsNothing() {
		// A blank token gives the fixed accessToken error even for the input "{}", and it is
		// returned rather than passed to the callback.
		assertEquals("{\"success\":false,\"msg\":\"accessToken is null!\"}", new DashboardRequest("").addDashboardPie(replies::add, "{}"));
		assertEquals("传入参数为空", new DashboardRequest("token").addDashboardBar(replies::add, ""));
	}
}
