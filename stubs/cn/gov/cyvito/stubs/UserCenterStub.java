package cn.gov.cyvito.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the platform's user centre (/useridentifyservice/services/api/*): departments
 * and users from the data file usercenter.json. A request needs an accessToken, or an applyID
 * with its secretKey.
 */
public class UserCenterStub extends JsonServlet {

	final List<JSONObject> depts = new ArrayList<JSONObject>();
	final List<JSONObject> users = new ArrayList<JSONObject>();

	UserCenterStub() throws Exception {
		JSONObject data = load("/usercenter.json", JSONObject.class);
		depts.addAll(data.getJSONArray("depts").toJavaList(JSONObject.class));
		users.addAll(data.getJSONArray("users").toJavaList(JSONObject.class));
	}

	@Override
	Object answer(HttpServletRequest req, String action) {
		if (blank(req.getParameter("accessToken"))
				&& (blank(req.getParameter("applyID")) || blank(req.getParameter("secretKey")))) {
			return reply(false, "accessToken OR applyID and secretKey is null!");
		}
		boolean user = req.getRequestURI().contains("/user/");
		String kind = user ? "user" : "dept";
		String idKey = user ? "loginId" : "deptCode";
		String since = req.getParameter("lastUpdateTime");
		String deptCode = req.getParameter("deptCode");
		List<String> deptCodes = new ArrayList<String>();
		deptCodes.add(deptCode);
		for (int i = 0; i < deptCodes.size(); i++) {
			if ("1".equals(req.getParameter("hasChild")) || (i == 0 && !user)) {
				for (JSONObject dept : depts) {
					if (dept.getString("parentCode").equals(deptCodes.get(i))) {
						deptCodes.add(dept.getString("deptCode"));
					}
				}
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject entry : user ? users : depts) {
			boolean changed = blank(since) || entry.getString("updateTime").compareTo(since) >= 0;
			if ("info".equals(action) || "photo".equals(action)) {
				if (entry.getString(idKey).equals(req.getParameter(idKey))) {
					found.add(entry);
				}
			} else if (changed && deptCodes.indexOf(entry.getString("deptCode")) >= (user ? 0 : 1)) {
				found.add(entry);
			}
		}
		if (!"list".equals(action)) {
			if (found.isEmpty()) {
				return reply(false, "no " + kind + " " + req.getParameter(idKey));
			}
			JSONObject entry = new JSONObject(new LinkedHashMap<String, Object>(found.get(0)));
			if ("info".equals(action)) {
				entry.remove("photo");
			}
			Map<String, Object> reply = reply(true, kind + " " + action);
			reply.put("data", entry);
			return reply;
		}
		Map<String, Object> reply = reply(true, kind + " list");
		reply.put("total", found.size());
		if (user && !blank(req.getParameter("pageSize"))) {
			int pageSize = Integer.parseInt(req.getParameter("pageSize"));
			int pageNo = blank(req.getParameter("pageNo")) ? 1 : Integer.parseInt(req.getParameter("pageNo"));
			int from = Math.min(found.size(), (pageNo - 1) * pageSize);
			found = found.subList(from, Math.min(found.size(), from + pageSize));
		}
		reply.put("data", found);
		return reply;
	}
}
