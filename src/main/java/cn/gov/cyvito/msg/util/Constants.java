/*
 * Holds the message service base address, which the cyvito.msg.url system property can override,
 * and an insert path.
 */
package cn.gov.cyvito.msg.util;

public class Constants {
	public static String urlPath=System.getProperty("cyvito.msg.url", "http://172.19.255.31:8080/");
	//push消息
	public static String insertMsgData="MessageService/service/message/insertMsgData";


}
