/*
 * Builds a sample message for two recipients and calls insertMsgData with an empty sendTypes, so
 * it prints the "sendTypes is null!" failure JSON and makes no HTTP call.
 */
package cn.gov.cyvito.msg;

public class TestMain {

	public static void main(String[] args) {
		String tokenStr = "12345";//登录验证成功后需要返回的字段tokenStr
		MsgSDKRequest msgReq = new MsgSDKRequest(tokenStr);
		
		MessageInfo info = new MessageInfo();

		//  1、系统消息； 2、链接消息；3、短信消息；4、异常监控消息
		info.setAppServerId("SZGA");
		// insertMsgData overwrites this notify type for each recognised send type.
		info.setNotifyType(3);

		info.setUserInfoId("000001,000002");        // 消息接收人ID, 多个用逗号分割【必填】
		info.setUserInfoName("王五,赵六");   // 消息接收人名称, 多个用逗号分割【必填】

		info.setTitle("SDK测试消息标题");                      // 消息标题【必填】
		info.setContent("SDK测试消息内容");                      // 消息文本内容
		String result = msgReq.insertMsgData("", info);
		System.out.println(result);

	}

}
