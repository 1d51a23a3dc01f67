/*
 * Calls UserRequest in its two forms against the stub user center: built with an apply id and
 * secret key it uses the app* methods, built with a token the plain ones. Replies are parsed with
 * fastjson and single fields are checked.
 */
package cn.gov.cyvito.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.gov.cyvito.stubs.StubServers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserRequestTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	private static JSONObject json(String reply) {
		return JSON.parseObject(reply);
	}

	@Test
	public void appCallsWithApplyIdAndSecretKey() {
		UserRequest request = new UserRequest("test", "secret");
		assertEquals("李四", json(request.appGetUserInfo("lisi")).getJSONObject("data").getString("userName"));
		assertEquals("R0lGODlh", json(request.appGetUserPhoto("lisi")).getJSONObject("data").getString("photo"));
		// Only the total and the first entry are checked, not how the paging arguments shape the
		// list.
		JSONObject page = json(request.appGetUserList("440301000000", 1, 2, 1, null));
		assertEquals(3, page.getIntValue("total"));
		assertEquals("wangwu", page.getJSONArray("data").getJSONObject(0).getString("loginId"));
		assertEquals("一分局", json(request.appGetDeptInfo("440301000000")).getJSONObject("data").getString("deptName"));
		assertEquals(2, json(request.appGetDeptList("440300000000", 1, "20170811")).getIntValue("total"));
	}

	@Test
	public void tokenCalls() {
		UserRequest request = new UserRequest("token");
		assertEquals("孙七", json(request.userInfo("sunqi")).getJSONObject("data").getString("userName"));
		assertEquals("SUkq", json(request.userPhoto("sunqi")).getJSONObject("data").getString("photo"));
		assertEquals(1, json(request.userList("440301000000", 0, 1, 10, "20180101")).getIntValue("total"));
		assertFalse(json(request.deptInfo("999")).getBooleanValue("success"));
		assertEquals(2, json(request.deptList("440300000000", 0, null)).getIntValue("total"));
	}

	@Test
	public void blankCredentialsSendNothing() {
		// Blank credentials give one fixed message naming all three values, compared as a whole
		// string; a null token is refused the same way.
		assertEquals("{\"success\":false,\"msg\":\"deptCode OR applyID OR secretKey is null!\"}",
				new UserRequest("test", "").appGetDeptList("440300000000", 1, null));
		assertEquals("{\"success\":false,\"msg\":\"accessToken is null!\"}", new UserRequest(null).userInfo("lisi"));
	}
}
