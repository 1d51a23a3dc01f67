/*
 * Command-line demo that fills a MessageInfo with sample fields and passes it, with send type
 * "MSG", to MsgRequest.insertMsg, using the demo itself as the callback.
 */
package cn.gov.cyvito.msg.test;

import cn.gov.cyvito.msg.MessageInfo;
import cn.gov.cyvito.msg.MsgRequest;
import cn.gov.cyvito.msg.util.MsgCallBack;

public class InsertMsgDemo implements MsgCallBack{
    public void OnResult(String data) {
        System.out.println("data======"+data);
    }
	public void add(String sendTypes,MessageInfo messageInfo){
		MsgRequest req=new MsgRequest("asd");
		// This object is passed as the MsgCallBack, so a result delivered through it is printed by
		// OnResult, while the returned key is printed here.
		String key=req.insertMsg(this,sendTypes, messageInfo);
		System.out.println("key == "+key);
	}
	public static void main(String[] args) {
		InsertMsgDemo demo=new InsertMsgDemo();
		MessageInfo messageInfo=new MessageInfo(); 
		messageInfo.setAppServerId("SZGA");
		messageInfo.setUserInfoId("test111");
		messageInfo.setUserInfoName("test111");
		messageInfo.setTitle("SDK测试消息标题");
		messageInfo.setContent("SDK测试消息内容");
		messageInfo.setAppType("URL");
		messageInfo.setUrl("http://10.42.0.198");			
		demo.add("MSG",messageInfo);
	}
}
