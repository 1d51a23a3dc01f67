/*
 * Holds the service base URL, read once from system property cyvito.usercenter.url when the class
 * loads, and the endpoint paths appended to it.
 */
package cn.gov.cyvito.userCenter.util;

public class Constants {
	
	public static String urlPath = System.getProperty("cyvito.usercenter.url", "http://172.19.255.212:8080/useridentifyservice/services/api");
	public static String userInfo = "/v1/user/info";
	public static String userPhoto = "/v1/user/photo";
	public static String userList = "/v2/user/list";
	public static String deptInfo = "/v1/dept/info";
	public static String deptList = "/v2/dept/list";
}
