package cn.gov.cyvito.stubs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's dashboard service (/dashboard/dashboardService/dashboard/*): bar
 * and pie charts are kept in memory under a new id.
 */
public class DashboardStub extends JsonServlet {

	final Map<String, Map<String, Object>> charts = new ConcurrentHashMap<String, Map<String, Object>>();

	@Override
	Object answer(HttpServletRequest req, String action) {
		if (blank(req.getParameter("accessToken"))) {
			return reply(false, "accessToken is null!");
		}
		Map<String, Object> chart = params(req);
		chart.put("chart", action);
		String id = UUID.randomUUID().toString();
		charts.put(id, chart);
		Map<String, Object> reply = reply(true, action + " saved " + chart.get("series_type") + " chart");
		reply.put("id", id);
		return reply;
	}
}
