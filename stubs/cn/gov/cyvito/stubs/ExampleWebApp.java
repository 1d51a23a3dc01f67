package cn.gov.cyvito.stubs;

import cn.gov.cyvito.serviceRegistry.initRegistry.RegistryServices;
import cn.gov.cyvito.sso.bean.LoginInfo;
import cn.gov.cyvito.sso.filter.SecurityFilter;
import cn.gov.cyvito.sso.servlet.SingleSignOnServlet;
import cn.gov.cyvito.sso.util.SsoContext;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

/**
 * The README's example for the web parts (not part of the SDK): a user's web app at /app, set up
 * as its web.xml would set it. RegistryServices is loaded on startup and registers "example-app"
 * in ZooKeeper; SecurityFilter guards /* but /sso/*; the caller's part of SingleSignOnServlet
 * keeps the signed-in user in the session; /hello answers with the user of SsoContext.
 */
public class ExampleWebApp {

	static void deploy(Tomcat tomcat, String base) {
		Context app = tomcat.addContext("/app", null);
		Wrapper registry = Tomcat.addServlet(app, "registry", new RegistryServices());
		registry.addInitParameter("servicesName", "example-app");
		registry.addInitParameter("serverPort", "8080");
		registry.setLoadOnStartup(1);

		FilterDef security = new FilterDef();
		security.setFilterName("security");
		security.setFilter(new SecurityFilter());
		security.addInitParameter("ignorePath", "/sso/*");
		security.addInitParameter("clientSecret", "example-secret");
		security.addInitParameter("ssoBaseEndpoint", base + "/ssoserver");
		security.addInitParameter("oauth2TokenCheckEndpoint", base + "/ssoserver/oauth2/checkToken");
		app.addFilterDef(security);
		FilterMap everything = new FilterMap();
		everything.setFilterName("security");
		everything.addURLPatternDecoded("/*");
		app.addFilterMap(everything);

		Wrapper sso = Tomcat.addServlet(app, "sso", new ExampleSsoServlet());
		sso.addInitParameter("clientId", "example-app");
		sso.addInitParameter("clientSecret", "example-secret");
		sso.addInitParameter("webSourceEndpoint", base + "/app/hello");
		app.addServletMappingDecoded("/sso/*", "sso");
		Tomcat.addServlet(app, "hello", new HelloServlet());
		app.addServletMappingDecoded("/hello", "hello");
	}

	public static class ExampleSsoServlet extends SingleSignOnServlet {
		@Override
		protected void storeAuthenticationState(HttpServletRequest req, HttpServletResponse resp, LoginInfo loginInfo) {
			req.getSession().setAttribute("loginInfo", loginInfo);
		}
	}

	public static class HelloServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			LoginInfo user = SsoContext.loginInfoContext.get();
			resp.setContentType("text/plain;charset=UTF-8");
			resp.getWriter().write("hello " + (user == null ? "nobody" : user.getUserName() + " (" + user.getLoginId() + ")"));
		}
	}
}
