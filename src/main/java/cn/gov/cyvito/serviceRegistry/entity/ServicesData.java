/*
 * Plain holder for one service's ID, port, IP address and name, with a getter and setter per field
 * and no validation, so any field may be null.
 */
package cn.gov.cyvito.serviceRegistry.entity;

/**
 * 服务数据类
 *
 */
public class ServicesData {
    private String ServicesID;
    /**
     * The port is a boxed Long, so an unset port reads as null rather than zero.
     */
    private Long ServicesPort;
    private String ServicesIP;
    private String ServicesName;// 服务名字

    public String getServicesID() {
        return ServicesID;
    }

    public void setServicesID(String servicesID) {
        ServicesID = servicesID;
    }

    public Long getServicesPort() {
        return ServicesPort;
    }

    public void setServicesPort(Long servicesPort) {
        ServicesPort = servicesPort;
    }

    public String getServicesIP() {
        return ServicesIP;
    }

    public void setServicesIP(String servicesIP) {
        ServicesIP = servicesIP;
    }

    public String getServicesName() {
        return ServicesName;
    }

    public void setServicesName(String servicesName) {
        ServicesName = servicesName;
    }
}
