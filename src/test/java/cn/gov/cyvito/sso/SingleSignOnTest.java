package cn.gov.cyvito.sso;

import static cn.gov.cyvito.TestHelper.get;
import static cn.gov.cyvito.stubs.StubServers.BASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gov.cyvito.stubs.StubServers;

import java.net.URLEncoder;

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
		String ssoServer = redirect(login + "&username=lisi");
		assertTrue(ssoServer.startsWith(BASE + "/ssoserver/login?client_id=example-app&redirect_uri="));
		String succCbk = redirect(ssoServer);
		assertTrue(succCbk.startsWith(BASE + "/app/sso/succCbk?"));
		String page = redirect(succCbk);
		assertTrue(page.startsWith(BASE + "/app/hello?page=1&access_token="));
		assertEquals("hello lisi (lisi)", get(page)[2]);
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
		assertEquals(BASE + "/ssoserver/logout?access_token=" + token + "&fromUrl=" + BASE + "/app/hello", ssoLogout);
		assertEquals(BASE + "/app/hello", redirect(ssoLogout));
		assertEquals(loginUrl(BASE + "/app/hello"), redirect(page));
	}
}
