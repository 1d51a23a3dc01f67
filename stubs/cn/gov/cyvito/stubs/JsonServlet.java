package cn.gov.cyvito.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Base of the stand-ins for the platform's HTTP services (stubs, not part of the SDK): each
 * request is answered with the JSON of what answer() computes from it. The action is the last
 * segment of the request path.
 */
abstract class JsonServlet extends HttpServlet {

	/**
	 * Overrides service() itself, so a request of any HTTP method reaches answer() in the same
	 * way; HttpServlet's own service() instead dispatches by method to doGet, doPost and the rest,
	 * whose defaults answer with an error.
	 */
	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		req.setCharacterEncoding("UTF-8");
		String uri = req.getRequestURI();
		Object answer;
		try {
			answer = answer(req, uri.substring(uri.lastIndexOf('/') + 1));
		} catch (IOException | ServletException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
		resp.setContentType("application/json;charset=UTF-8");
		resp.getWriter().write(JSON.toJSONString(answer));
	}

	abstract Object answer(HttpServletRequest req, String action) throws Exception;

	static Map<String, Object> reply(boolean success, String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("success", success);
		reply.put("msg", msg);
		return reply;
	}

	static Map<String, Object> params(HttpServletRequest req) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (Map.Entry<String, String[]> entry : req.getParameterMap().entrySet()) {
			params.put(entry.getKey(), entry.getValue()[0]);
		}
		return params;
	}

	static JSONObject body(HttpServletRequest req) throws IOException {
		return JSON.parseObject(new String(bytes(req.getInputStream()), StandardCharsets.UTF_8));
	}

	static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static boolean blank(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}

	static <T> T load(String resource, Class<T> type) throws IOException {
		try (InputStream in = JsonServlet.class.getResourceAsStream(resource)) {
			return JSON.parseObject(new String(bytes(in), StandardCharsets.UTF_8), type);
		}
	}
}
