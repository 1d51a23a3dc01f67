/*
 * Checks AuthRequest's two queries against the stub servers, parsing replies with fastjson: one
 * user with functions, one with none, and the 604 reply for a blank user name.
 */
package cn.gov.cyvito.posauth;

import static org.junit.Assert.assertEquals;

import cn.gov.cyvito.stubs.StubServers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class AuthRequestTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void queriesAUsersFunctions() {
		JSONObject reply = JSON.parseObject(new AuthRequest().queryUserAuth("zhangsan", "oa"));
		assertEquals(200, reply.getIntValue("code"));
		assertEquals("oa.doc.sign", reply.getJSONArray("data").getJSONObject(1).getString("funcCode"));
		reply = JSON.parseObject(new AuthRequest().queryUserAuthVer("lisi", "crm"));
		assertEquals("/posauth/tag/queryUserAuthVer", reply.getString("cmd"));
		assertEquals(0, reply.getJSONArray("data").size());
	}

	@Test
	public void blankUserOrAppGets604() {
		// Compared as a whole string, so the field order cmd, code, data is part of what is
		// checked.
		assertEquals("{\"cmd\":\"/posauth/tag/queryUserAuth\",\"code\":604,\"data\":\"参数不能为空\"}", new AuthRequest().queryUserAuth("", "oa"));
	}
}
