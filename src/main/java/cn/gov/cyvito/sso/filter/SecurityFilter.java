/*
 * Servlet filter that passes a request through unchecked when its path matches the ignorePath
 * pattern or its remote address is in ipList. Any other request needs an access_token that
 * SsoContext.verifyToken accepts; a missing token or a null LoginInfo redirects to the local login
 * URL. A valid LoginInfo is held in SsoContext.loginInfoContext only while the rest of the chain
 * runs. init also sets the static endpoints in SSOConstants.
 */
package cn.gov.cyvito.sso.filter;

import cn.gov.cyvito.sso.bean.LoginInfo;
import cn.gov.cyvito.sso.util.HttpRequestPath;
import cn.gov.cyvito.sso.util.SSOConstants;
import cn.gov.cyvito.sso.util.SsoContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class SecurityFilter implements Filter {

	private String clientSecret;
	private String ignorePatternString;// 不需要验证的路径正则表达式
    /**
     * Remote addresses are matched by exact string equality, with no ranges.
     */
    private List<String> ipList=new ArrayList<String>(Arrays.asList("10.42.0.235", "10.235.0.197","10.235.135.144","172.19.255.107","10.235.136.220"));

	public void init(FilterConfig config) throws ServletException {
		// 配置详情
		ignorePatternString = config.getInitParameter("ignorePath");
		ignorePatternString = ignorePatternString.replaceAll("\\.", "\\\\.");
		ignorePatternString = ignorePatternString.replaceAll("\\*", ".*");
		clientSecret = config.getInitParameter("clientSecret");
		SSOConstants.SSO_SERVER = config.getInitParameter("ssoBaseEndpoint");
		SSOConstants.TOKEN_SERVER = config.getInitParameter("oauth2TokenCheckEndpoint");
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws ServletException,
			IOException {
		req.setCharacterEncoding("UTF-8");
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;

		/** 判断是否是不需要验证的请求 */
		if (isIgnorePath(getRequestPath(request)) ||ipList.contains(getVisitIP(request))) { 
			chain.doFilter(req, resp);
			return;
		}

		String token = request.getParameter("access_token");
		if (StringUtils.isEmpty(token)) {// 获取不到令牌
			response.sendRedirect(HttpRequestPath.localLoginUrl(request));
			return;
		}

		LoginInfo loginInfo = SsoContext.verifyToken(token);
	    if (loginInfo == null) {//令牌无效
			response.sendRedirect(HttpRequestPath.localLoginUrl(request));
			return;
		}

		SsoContext.loginInfoContext.set(loginInfo);
		try {
			chain.doFilter(req, resp);
		} finally {
			SsoContext.loginInfoContext.remove();// 请求结束后清除，线程复用时不留给下一个请求
		}
	}

	private boolean isIgnorePath(String path) {
		// matches() needs the whole path to match, so "/static/.*\.js" accepts "/static/a.js" but
		// not "/x/static/a.js".
		Pattern ignorePattern = Pattern.compile(ignorePatternString);
		return ignorePattern.matcher(path).matches();
	}

	/**
	 * 根据请求路径获取到项目中的路径
	 * 
	 * @param request
	 * @return
	 */
	private String getRequestPath(HttpServletRequest request) {
		// Strips the context path: "/app/index" under context "/app" gives "/index", and a bare
		// "/app" gives "", which is returned as "/".
		String path = request.getRequestURI().substring(request.getContextPath().length());
		if ("".equals(path)) {
			return "/";
		} else {
			return path;
		}

	}

	public void destroy() {
	}

	//获取请求ip地址
	private String getVisitIP(HttpServletRequest request){
        String ip=request.getRemoteAddr();
        return ip;
    }


}
