package cn.gov.cyvito.stubs;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the platform's position-rights service (/posauth/tag/*): answers a user's
 * functions in an app from the data file posauth.json (user, then app, then functions).
 */
public class PosauthStub extends JsonServlet {

	final JSONObject rights;

	PosauthStub() throws Exception {
		rights = load("/posauth.json", JSONObject.class);
	}

	@Override
	Object answer(HttpServletRequest req, String action) throws Exception {
		JSONObject query = body(req);
		JSONObject apps = rights.getJSONObject(query.getString("userCode"));
		Object functions = apps == null ? null : apps.get(query.getString("appId"));
		JSONObject reply = new JSONObject(true);
		reply.put("code", 200);
		reply.put("cmd", "/posauth/tag/" + action);
		reply.put("data", functions == null ? Collections.emptyList() : functions);
		return reply;
	}
}
