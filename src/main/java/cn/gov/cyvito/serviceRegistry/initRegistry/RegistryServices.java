/*
 * Servlet whose init does a registration step when the container starts it. It requires a
 * non-blank servicesName init parameter, picks a port, hands the name and port to a ZkClient and
 * calls initZkClient. The port from WebToolUtils.getServerPort wins, and the serverPort init
 * parameter is used only when that returns null or empty. Every failure, including the blank-name
 * check, is rethrown as ServletException, so the container treats the servlet's initialization as
 * failed.
 */
package cn.gov.cyvito.serviceRegistry.initRegistry;

import cn.gov.cyvito.base.util.WebToolUtils;
import cn.gov.cyvito.serviceRegistry.ZkClient.ZkClient;
import cn.gov.cyvito.serviceRegistry.exception.MyException;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * 服务注册
 *
 */
public class RegistryServices extends HttpServlet {
    private String servicesName;
    private String appID;
    private String appKey;
    private String serverPort;

    public void init(ServletConfig config) throws javax.servlet.ServletException {
        servicesName = config.getInitParameter("servicesName");
        appID = config.getInitParameter("appID");
        appKey = config.getInitParameter("appKey");
        serverPort = config.getInitParameter("serverPort");
        try {
            // Whitespace-only names count as blank; the MyException thrown here is caught by the
            // last catch below and wrapped like any other failure.
            if (servicesName == null || "".equals(servicesName.trim())) {
                throw new MyException("500错误:servicesName服务名参数为空，服务注册失败,服务发现失败,获取服务列表失败");
            }

            String port = WebToolUtils.getServerPort();
            System.out.println("port == > " + port + ",servicesName---》" + servicesName);
            ZkClient zkClient = new ZkClient();
            zkClient.setServicesName(servicesName);
            if (port != null && !"".equals(port)) {
                zkClient.setServicesPort(port);
            } else {
                zkClient.setServicesPort(serverPort);
            }
            zkClient.initZkClient();

        } catch (AttributeNotFoundException e) {
            e.printStackTrace();
            throw new ServletException(e);
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new ServletException(e);
        } catch (MBeanException e) {
            e.printStackTrace();
            throw new ServletException(e);
        } catch (ReflectionException e) {
            e.printStackTrace();
            throw new ServletException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }
    }
}
