package cn.gov.cyvito.stubs;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.http.HttpServlet;

import kafka.server.KafkaServerStartable;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * Launcher of what the SDK talks to, for running it on this machine (not part of the SDK): a
 * real ZooKeeper on 127.0.0.1:2181, a real Kafka broker on 127.0.0.1:9092 (data under target/),
 * and one Tomcat on 127.0.0.1:8080 holding the stand-ins for the platform's HTTP services and the
 * example web app. It sets the cyvito.* system properties that are not set already to point at
 * them. Tests call start(); main() starts everything and waits.
 */
public class StubServers {

	public static final String BASE = "http://127.0.0.1:8080";
	private static Tomcat tomcat;

	public static synchronized void start() throws Exception {
		if (tomcat != null) {
			return;
		}
		setting("cyvito.pending.url", BASE);
		setting("cyvito.upload.url", BASE);
		setting("cyvito.msg.url", BASE + "/");
		setting("cyvito.posauth.url", BASE);
		setting("cyvito.usercenter.url", BASE + "/useridentifyservice/services/api");
		setting("cyvito.s3.url", BASE + "/fileservice");
		setting("cyvito.registry.url", BASE + "/ServiceRegistry/ServiceRegistry/interfaceRequestAgent");
		setting("cyvito.kafka.servers", "127.0.0.1:9092");
		setting("cyvito.zookeeper.servers", "127.0.0.1:2181");

		File target = new File("target");
		target.mkdirs();
		File zookeeper = Files.createTempDirectory(target.toPath(), "zookeeper").toFile();
		ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 2181), 100)
				.startup(new ZooKeeperServer(zookeeper, zookeeper, 2000));
		Properties broker = new Properties();
		broker.put("broker.id", "0");
		broker.put("zookeeper.connect", "127.0.0.1:2181");
		broker.put("listeners", "PLAINTEXT://127.0.0.1:9092");
		broker.put("log.dirs", Files.createTempDirectory(target.toPath(), "kafka").toString());
		broker.put("offsets.topic.replication.factor", "1");
		broker.put("group.initial.rebalance.delay.ms", "0");
		KafkaServerStartable.fromProps(broker).startup();

		tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory(target.toPath(), "tomcat").toString());
		tomcat.setHostname("127.0.0.1");
		tomcat.setPort(8080);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		PendingStub pending = new PendingStub();
		serve("/pendingservice", pending);
		serve("/FileService", pending);
		serve("/dashboard", new DashboardStub());
		serve("/MessageService", new MessageStub());
		serve("/posauth", new PosauthStub());
		serve("/useridentifyservice", new UserCenterStub());
		serve("/fileservice", new FileServiceStub());
		serve("/ServiceRegistry", new GatewayStub());
		serve("/ssoserver", new SsoStub());
		ExampleWebApp.deploy(tomcat, BASE);
		tomcat.start();
	}

	private static void setting(String name, String value) {
		if (System.getProperty(name) == null) {
			System.setProperty(name, value);
		}
	}

	private static void serve(String contextPath, HttpServlet stub) {
		Context context = tomcat.addContext(contextPath, null);
		context.setAllowCasualMultipartParsing(true);
		Tomcat.addServlet(context, "stub", stub);
		context.addServletMappingDecoded("/*", "stub");
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("ZooKeeper 127.0.0.1:2181, Kafka 127.0.0.1:9092, stand-ins and /app on " + BASE);
		tomcat.getServer().await();
	}
}
