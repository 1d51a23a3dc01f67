/*
 * Reads the ZooKeeper tree under /services-list through its own Curator client, built from the
 * cyvito.zookeeper.servers property after the stub servers start, and compares it with ZkClient's
 * view: the instance registered at startup, one the test creates and deletes, the children seen by
 * a path cache listener, and an init that fails. await gives ZkClient's list about 20 seconds to
 * catch up with changes made here.
 */
package cn.gov.cyvito.serviceRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.gov.cyvito.base.util.WebToolUtils;
import cn.gov.cyvito.serviceRegistry.ZkClient.ZkClient;
import cn.gov.cyvito.stubs.StubServers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import net.sf.json.JSONObject;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.zookeeper.CreateMode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** RegistryServices as the launcher's Tomcat starts it in the example app, and ZkClient's discovery. */
public class RegistryServicesTest {

	private static CuratorFramework zookeeper;

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
		// RetryOneTime(100) retries a failed operation once, after 100 ms.
		zookeeper = CuratorFrameworkFactory.newClient(System.getProperty("cyvito.zookeeper.servers"), new RetryOneTime(100));
		zookeeper.start();
	}

	@AfterClass
	public static void close() {
		zookeeper.close();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Up to 100 tries 200 ms apart, about 20 seconds; the final call asserts, so a condition
		// still false fails the test.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(200);
		}
		assertTrue(condition.call());
	}

	@Test
	public void tomcatRegistersTheAppWithItsAddressAndPort() throws Exception {
		// Exactly one instance id is expected under example-app; its node data is JSON holding the
		// address and port it registered.
		List<String> ids = ZkClient.getServisesList().get("example-app");
		assertEquals(1, ids.size());
		JSONObject data = JSONObject.fromObject(new String(
				zookeeper.getData().forPath("/services-list/example-app/" + ids.get(0)), StandardCharsets.UTF_8));
		assertEquals("8080", data.getString("port"));
		assertEquals(WebToolUtils.getLocalIP(), data.getString("address"));
	}

	@Test
	public void anotherInstanceAppearsAndLeaves() throws Exception {
		String instance = "/services-list/other-service/instance-1";
		// An ephemeral node also vanishes when this client's session ends; creatingParentsIfNeeded
		// makes /services-list/other-service first.
		zookeeper.create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL).forPath(instance,
				"{\"name\":\"other-service\",\"id\":\"instance-1\",\"address\":\"127.0.0.1\",\"port\":\"9000\"}".getBytes(StandardCharsets.UTF_8));
		await(() -> ZkClient.getServisesList().containsKey("other-service")
				&& ZkClient.getServisesList().get("other-service").contains("instance-1"));
		zookeeper.delete().forPath(instance);
		// The service name itself is expected to leave the list once its last instance is deleted.
		await(() -> !ZkClient.getServisesList().containsKey("other-service"));
	}

	@Test
	public void pathCacheListenerReportsTheChildren() throws Exception {
		ZkClient client = new ZkClient();
		client.setServicesName("path-cache-service");
		client.setServicesPort("1");
		client.initZkClient();
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The listener reports by printing, so System.out is swapped for a UTF-8 buffer and
		// restored in finally even if the call throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			client.setPathCacheListener("/services-list", true);
		} finally {
			System.setOut(console);
			client.stop();
		}
		String report = printed.toString("UTF-8");
		assertTrue(report, report.contains("子节点增加---------/services-list/example-app"));
		assertTrue(report, report.contains("子节点增加---------/services-list/path-cache-service"));
	}

	@Test
	public void failedRegistrationFailsTheInit() throws Exception {
		ZkClient client = new ZkClient();
		// With an empty name no instance node can be created, and initZkClient is expected to
		// throw IllegalArgumentException; stop runs either way.
		client.setServicesName("");
		client.setServicesPort("1");
		try {
			client.initZkClient();
			fail("an instance node under /services-list/ cannot be created");
		} catch (IllegalArgumentException expected) {
		} finally {
			client.stop();
		}
	}
}
