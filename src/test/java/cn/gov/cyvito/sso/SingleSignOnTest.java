/*
 * Walks the sign-in flow with TestHelper.get, following each 302 by hand through redirect: an
 * unsigned page request goes to the app's login servlet, then to the SSO server, back to succCbk
 * and finally to the first page with an access_token appended. Other tests cover a foreign return
 * address, an unknown token, an ignored path, sign-out, and SecurityFilter called directly with
 * proxy request and config objects.
 */
package cn.gov.cyvito.sso;

import static cn.gov.cyvito.TestHelper.get;
import static cn.gov.cyvito.stubs.StubServers.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gov.cyvito.sso.filter.SecurityFilter;
import cn.gov.cyvito.sso.util.SsoContext;
import cn.gov.cyvito.stubs.StubServers;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/** The SDK's SecurityFilter and SingleSignOnServlet in the launcher's Tomcat, in the example app. */
public class SingleSignOnTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/** The Location of a redirect, made absolute. */
	private static String redirect(String url) throws Exception {
		String[] response = get(url);
		assertEquals("302", response[0]);
		return response[1].startsWith("/") ? BASE + response[1] : response[1];
	}

	private static String loginUrl(String fromUrl) throws Exception {
		return BASE + "/app/sso/login?fromUrl=" + URLEncoder.encode(fromUrl, "UTF-8");
	}

	@Test
	public void signsInThroughTheSsoServer() throws Exception {
		String login = redirect(BASE + "/app/hello?page=1");
		assertEquals(loginUrl(BASE + "/app/hello?page=1"), login);
		// The username parameter chooses who signs in, as the greeting below shows.
		String ssoServer = redirect(login + "&username=lisi");
		assertTrue(ssoServer.startsWith(BASE + "/ssoserver/login?client_id=example-app&redirect_uri="));
		String succCbk = redirect(ssoServer);
		assertTrue(succCbk.startsWith(BASE + "/app/sso/succCbk?"));
		String page = redirect(succCbk);
		assertTrue(page.startsWith(BASE + "/app/hello?page=1&access_token="));
		assertEquals("hello lisi (lisi)", get(page)[2]);
	}

	@Test
	public void foreignReturnAddressIsReplacedByTheApp() throws Exception {
		// Three hops: login, SSO server, succCbk; the last one lands on the app's own /hello
		// instead of the foreign address.
		String page = redirect(redirect(redirect(loginUrl("http://example.com/page") + "&username=lisi")));
		assertTrue(page, page.startsWith(BASE + "/app/hello?access_token="));
	}

	/** A request or filter config answering the named calls: by method name, or by name and first argument. */
	private static <T> T answering(Class<T> type, String... answers) {
		Map<String, String> byCall = new HashMap<String, String>();
		for (int i = 0; i < answers.length; i += 2) {
			// Arguments come in pairs, key then answer; a call whose key is not listed answers
			// null.
			byCall.put(answers[i], answers[i + 1]);
		}
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> byCall.get(args == null ? method.getName() : method.getName() + " " + args[0])));
	}

	@Test
	public void filterLeavesNoUserOnItsThread() throws Exception {
		String page = redirect(redirect(redirect(loginUrl(BASE + "/app/hello") + "&username=zhaoliu")));
		// The token is everything after access_token=, which is the last parameter of the page
		// address.
		String token = page.substring(page.indexOf("access_token=") + "access_token=".length());
		SecurityFilter filter = new SecurityFilter();
		filter.init(answering(FilterConfig.class, "getInitParameter ignorePath", "/sso/*", "getInitParameter ssoBaseEndpoint",
				BASE + "/ssoserver", "getInitParameter oauth2TokenCheckEndpoint", BASE + "/ssoserver/oauth2/checkToken"));
		List<String> users = new ArrayList<String>();
		// The chain records whoever SsoContext holds on this thread during each call.
		FilterChain chain = (req, resp) -> users.add(SsoContext.loginInfoContext.get() == null ? "nobody"
				: SsoContext.loginInfoContext.get().getLoginId());
		filter.doFilter(answering(HttpServletRequest.class, "getRequestURI", "/app/hello", "getContextPath", "/app",
				"getParameter access_token", token), null, chain);
		filter.doFilter(answering(HttpServletRequest.class, "getRequestURI", "/app/sso/status", "getContextPath", "/app"), null, chain);
		assertEquals(Arrays.asList("zhaoliu", "nobody"), users);
	}

	@Test
	public void unknownTokenIsSentToSignInAgain() throws Exception {
		assertEquals(loginUrl(BASE + "/app/hello"), redirect(BASE + "/app/hello?access_token=unknown"));
	}

	@Test
	public void ignoredPathPassesWithoutAToken() throws Exception {
		assertEquals("200", get(BASE + "/app/sso/status")[0]);
	}

	@Test
	public void signOutForgetsTheToken() throws Exception {
		String page = redirect(redirect(redirect(loginUrl(BASE + "/app/hello") + "&username=wangwu")));
		String token = page.substring(page.indexOf("access_token=") + "access_token=".length());
		assertEquals("hello wangwu (wangwu)", get(page)[2]);

		String ssoLogout = redirect(BASE + "/app/sso/logout?access_token=" + token);
		// Sign-out passes on to the SSO server with the token and the app's webSourceEndpoint as
		// fromUrl, which it then returns to.
		assertEquals(BASE + "/ssoserver/logout?access_token=" + token + "&fromUrl=" + BASE + "/app/hello", ssoLogout);
		assertEquals(BASE + "/app/hello", redirect(ssoLogout));
		// The old page address with the same token now leads to sign-in again.
		assertEquals(loginUrl(BASE + "/app/hello"), redirect(page));
	}
}
