/*
 * Abstract single sign-on servlet that routes GET and POST alike by the suffix of the request
 * path. "/login" redirects to the SSO login URL with the request's other parameters. "/succCbk"
 * verifies the returned token, lets the subclass store the login state, then redirects to fromUrl
 * with the token appended. "/logout" runs a hook and redirects to the SSO logout URL. Any
 * exception calls onFailSignIn and is rethrown as ServletException; other paths get no redirect.
 */
package cn.gov.cyvito.sso.servlet;

import cn.gov.cyvito.sso.bean.LoginInfo;
import cn.gov.cyvito.sso.util.HttpRequestPath;
import cn.gov.cyvito.sso.util.SSOConstants;
import cn.gov.cyvito.sso.util.SsoContext;
import cn.gov.cyvito.sso.util.URLBuilder;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class SingleSignOnServlet extends HttpServlet {

	private String clientId;// 当前应用在认证服务器上注册的客户端Id
	private String clientSecret;// 客户端密钥
	private String webSourceEndpoint;// 本地访问地址

	@Override
	public final void init(ServletConfig config) throws ServletException {
		clientId = config.getInitParameter("clientId");
		clientSecret = config.getInitParameter("clientSecret");
		webSourceEndpoint=config.getInitParameter("webSourceEndpoint");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doServer(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

	private void doServer(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			String path = request.getRequestURI();
			if (path.endsWith("/login")) {
				doLogin(request, response, false);
			} else if (path.endsWith("/succCbk")) {
				String token = request.getParameter("access_token");
				LoginInfo loginInfo = SsoContext.verifyToken(token);
				storeAuthenticationState(request, response, loginInfo);
				// A missing fromUrl makes decode throw, which reaches the catch below like any
				// other error.
				String returnURLStr = URLDecoder.decode(request.getParameter("fromUrl"),"UTF-8");
				// fromUrl is resolved against the current request URL, so a relative "/home" keeps
				// this host and is kept, while an absolute address on another host is replaced by
				// webSourceEndpoint.
				if (!request.getServerName().equalsIgnoreCase(URI.create(request.getRequestURL().toString()).resolve(returnURLStr).getHost())) {
					returnURLStr = webSourceEndpoint;// 只跳回本站，其他地址改回本地访问地址
				}
				StringBuffer returnURL=new StringBuffer();
				// The token is joined with "&" when the target already has a query, so "/home?a=1"
				// becomes "/home?a=1&access_token=T"; otherwise it is joined with "?".
				returnURL.append(returnURLStr).append(returnURLStr.contains("?") ? "&" : "?").append("access_token").append("=").append(token);
				response.sendRedirect(returnURL.toString());
			} else if (path.endsWith("/logout")) {
				String token = request.getParameter("access_token");
				onSuccessLogout(request, response);
				StringBuffer sb = new StringBuffer();
				sb.append(SSOConstants.getLogoutUrl()).append("?").append("access_token").append("=").append(token)
						.append("&").append("fromUrl").append("=").append(webSourceEndpoint);
				response.sendRedirect(sb.toString());
			}
		} catch (Exception e) {
			onFailSignIn(request, response);
			throw new ServletException(e);
		}
	}

	/**
	 * 跳转到认证服务器
	 * 
	 * @param req
	 * @param resp
	 * @param immediate
	 * @throws Exception
	 */
	protected void doLogin(HttpServletRequest req, HttpServletResponse resp, boolean immediate) throws Exception {
		String loginUrl = HttpRequestPath.webLoginUrl2(req, SSOConstants.getLoginUrl(), clientId);
		Map parameterData = buildLoginParameterData(req);
		URLBuilder loginUrlBuilder = new URLBuilder(loginUrl, parameterData);
		resp.sendRedirect(loginUrlBuilder.build());
	}

	/**
	 * query string参数转换
	 * 
	 * @param req
	 * @return
	 */
	private Map buildLoginParameterData(HttpServletRequest req) {
		Map postData = new HashMap();
		Enumeration enumer = req.getParameterNames();
		while (enumer.hasMoreElements()) {
			String name = (String) enumer.nextElement();
			// Names are compared case-insensitively, so "FROMURL" is dropped too; for a repeated
			// name getParameter keeps only the first value.
			if (!(name.equalsIgnoreCase("fromUrl") || name.equalsIgnoreCase("access_token"))) {
				postData.put(name, req.getParameter(name));
			}
		}
		return postData;
	}

	/**
	 * Called on the success callback before the redirect back, with whatever verifyToken returned
	 * for the request's token.
	 */
	protected abstract void storeAuthenticationState(HttpServletRequest req, HttpServletResponse resp,
			LoginInfo loginInfo);

	/**
	 * Default no-op hooks: onFailSignIn runs before the ServletException is thrown, and
	 * onSuccessLogout runs before the logout redirect.
	 */
	protected void onFailSignIn(HttpServletRequest req, HttpServletResponse response) {
	}

	protected void onSuccessLogout(HttpServletRequest req, HttpServletResponse response) {
	}
}
