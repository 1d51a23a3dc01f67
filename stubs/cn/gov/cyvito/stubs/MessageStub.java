package cn.gov.cyvito.stubs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the platform's message service (/MessageService/service/message/insertMsgData):
 * stores one message per receiver named in userInfoId.
 */
public class MessageStub extends JsonServlet {

	final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();

	@Override
	Object answer(HttpServletRequest req, String action) throws Exception {
		JSONObject info = body(req);
		if (blank(info.getString("accessToken"))) {
			return reply(false, "accessToken is null!");
		}
		if (blank(info.getString("userInfoId"))) {
			return reply(false, "userInfoId is null!");
		}
		String[] receivers = info.getString("userInfoId").split(",");
		for (String receiver : receivers) {
			JSONObject message = new JSONObject(new HashMap<String, Object>(info));
			message.put("userInfoId", receiver.trim());
			messages.add(message);
		}
		Map<String, Object> reply = reply(true, "stored");
		reply.put("notifyType", info.getIntValue("notifyType"));
		reply.put("count", receivers.length);
		return reply;
	}
}
