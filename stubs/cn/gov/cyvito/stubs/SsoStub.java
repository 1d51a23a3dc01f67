package cn.gov.cyvito.stubs;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * Plain stand-in for the platform's SSO server (/ssoserver): /login issues a token for the user
 * named in the request (username; without one it shows a form asking for it) and redirects to
 * redirect_uri with access_token; /oauth2/checkToken answers the user of a token it issued and
 * refuses any other; /logout forgets the token and redirects to fromUrl. It checks no password.
 */
public class SsoStub extends JsonServlet {

	final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		req.setCharacterEncoding("UTF-8");
		String redirect = req.getParameter("redirect_uri");
		String username = req.getParameter("username");
		if (req.getRequestURI().endsWith("/login") && blank(username)) {
			resp.setContentType("text/html;charset=UTF-8");
			resp.getWriter().write("<form method='get'><input type='hidden' name='redirect_uri' value='"
					+ StringEscapeUtils.escapeHtml(redirect) + "'>username <input name='username'><button>sign in</button></form>");
		} else if (req.getRequestURI().endsWith("/login")) {
			String token = UUID.randomUUID().toString();
			tokens.put(token, username);
			resp.sendRedirect(redirect + (redirect.contains("?") ? "&" : "?") + "access_token=" + token);
		} else if (req.getRequestURI().endsWith("/logout")) {
			tokens.remove(String.valueOf(req.getParameter("access_token")));
			resp.sendRedirect(req.getParameter("fromUrl"));
		} else {
			super.service(req, resp);
		}
	}

	@Override
	Object answer(HttpServletRequest req, String action) {
		String user = tokens.get(String.valueOf(req.getParameter("access_token")));
		Map<String, Object> reply = reply(user != null, user == null ? "invalid token" : "valid token");
		if (user != null) {
			JSONObject loginInfo = new JSONObject();
			loginInfo.put("loginId", user);
			loginInfo.put("userName", user);
			reply.put("data", loginInfo);
		}
		return reply;
	}
}
