/*
 * Reports where this process can be reached: a local IPv4 address taken from the network
 * interfaces, and the HTTP port of a servlet container's connector, read through the platform
 * MBeanServer. Each method returns its first match, so the result follows the order in which the
 * interfaces or MBeans are listed.
 */
package cn.gov.cyvito.base.util;

import java.lang.management.ManagementFactory;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class WebToolUtils {

	/**
	 * 本机IPv4地址：第一个启用的非回环网卡地址，没有时取本机名对应的地址
	 */
	public static String getLocalIP() throws Exception {
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			// Down and loopback interfaces are skipped, so a loopback address can only come from
			// the getLocalHost fallback.
			if (ni.isUp() && !ni.isLoopback()) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		}
		return InetAddress.getLocalHost().getHostAddress();
	}

	/**
	 * 所在servlet容器的HTTP端口，从平台MBeanServer中的Connector读取，没有时为null
	 */
	public static String getServerPort() throws MalformedObjectNameException, AttributeNotFoundException,
			InstanceNotFoundException, MBeanException, ReflectionException {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		for (ObjectName name : server.queryNames(new ObjectName("*:type=Connector,*"), null)) {
			String protocol = String.valueOf(server.getAttribute(name, "protocol"));
			// A case-insensitive substring match, so for example "HTTP/1.1" qualifies.
			if (protocol.toLowerCase().contains("http")) {
				return String.valueOf(server.getAttribute(name, "port"));
			}
		}
		return null;
	}
}
