/*
 * Posts a MessageInfo as JSON to the configured message-service URL, once for each recognised type
 * in a "|"-separated sendTypes string, and sets the matching notify type before each post. A blank
 * sendTypes, a blank accessToken, or a list with no recognised type each return a fixed failure
 * JSON without any HTTP call. Otherwise the response of the last post is returned.
 */
package cn.gov.cyvito.msg;

import cn.gov.cyvito.base.util.HttpClientUtil;
import cn.gov.cyvito.msg.util.Constants;

import com.alibaba.fastjson.JSON;

import org.apache.commons.lang3.StringUtils;

public class MsgSDKRequest {
	private String charset = "utf-8";
	private String accessToken = "";
	/**
	 * Instance state is overwritten by every send, so calls on the same object share it.
	 */
	private String httpResponse = "";
	
    public MsgSDKRequest(String accessToken) {
        this.accessToken = accessToken;
    }
	
	public String insertMsgData(String sendTypes,MessageInfo messageInfo){
		if(StringUtils.isNotBlank(sendTypes))
		{
			if(StringUtils.isNotBlank(accessToken)){
				// Splits on a literal "|", and matching is case-sensitive. For example, "MSG|SMS"
				// posts twice, with notify types 1 and then 3, and returns the SMS response;
				// unknown entries are skipped.
				String[] types = sendTypes.split("\\|");
				Boolean hasSend = false;
				for (String type : types) {
					if(type.equals("MSG")){
						//系统消息
						hasSend = true;
						messageInfo.setNotifyType(1);
						httpResponse = send(messageInfo);
					}else if(type.equals("LINK")){
						//链接消息
						hasSend = true;
						messageInfo.setNotifyType(2);
						httpResponse = send(messageInfo);
					}else if(type.equals("SMS")){
						//短信消息
						hasSend = true;
						messageInfo.setNotifyType(3);
						httpResponse = send(messageInfo);
					}else if(type.equals("ERROR")){
						//异常监控
						hasSend = true;
						messageInfo.setNotifyType(4);
						httpResponse = send(messageInfo);
					}
				}
				// hasSend stays false only when no entry matched one of the four types.
				if(!hasSend){
					return "{\"success\":false,\"msg\":\"sendTypes is invalid!\"}";
				}else{
					return httpResponse;
				}
			}else{
				return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
			}
		}else{
			return "{\"success\":false,\"msg\":\"sendTypes is null!\"}";
		}
		
	}
	
	/**
	 * Sets cmd and accessToken on the caller's MessageInfo object itself before serialising it
	 * with fastjson.
	 */
	public String send(MessageInfo messageInfo){
		messageInfo.setCmd("insertMsgData");
		messageInfo.setAccessToken(this.accessToken);
		return HttpClientUtil.postJson(Constants.urlPath + Constants.insertMsgData, JSON.toJSONString(messageInfo), this.charset);
	}
	
}
