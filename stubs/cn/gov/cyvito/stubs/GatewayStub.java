package cn.gov.cyvito.stubs;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.alibaba.fastjson.JSONObject;

/**
 * Plain stand-in for the platform's API gateway (/ServiceRegistry/ServiceRegistry/
 * interfaceRequestAgent): routes nothing, and answers the service, interface and parameters it
 * was asked to route, under either spelling of their keys.
 */
public class GatewayStub extends JsonServlet {

	@Override
	Object answer(HttpServletRequest req, String action) throws Exception {
		JSONObject request = body(req);
		if (blank(request.getString("requestName")) && blank(request.getString("servicesName"))) {
			return reply(false, "no service named");
		}
		Map<String, Object> reply = reply(true, "routed");
		reply.put("servicesName", request.containsKey("requestName") ? request.get("requestName") : request.get("servicesName"));
		reply.put("requestInterface", request.containsKey("requestURL") ? request.get("requestURL") : request.get("requestInterface"));
		reply.put("requestParam", request.get("requestParam"));
		return reply;
	}
}
