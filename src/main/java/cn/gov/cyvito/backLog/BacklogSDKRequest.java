/*
 * Sends pending-item requests to a remote pending service by HTTP POST and returns the reply text
 * unchanged. Each token-checked method first returns a JSON failure if the access token is blank,
 * then a plain-text message if the input is blank. It then parses the input into a PendingInfo,
 * copies chosen fields into a form map and posts it to one endpoint under pendingServer. Add and
 * update build the map with JsonUtilTo.beanToMap, while the other calls send only identifying
 * keys. Every request overwrites url and httpOrgCreateTestRtn, so they hold only the latest call's
 * values.
 */
package cn.gov.cyvito.backLog;

import cn.gov.cyvito.base.util.HttpClientUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class BacklogSDKRequest {
    private String charset = "utf-8";
    /**
     * Read once per instance from the system property cyvito.pending.url, so a later change to the
     * property affects only instances built afterward.
     */
    private String pendingServer = System.getProperty("cyvito.pending.url", "http://172.19.255.217:8080");
    private String url = "";
    private String httpOrgCreateTestRtn = "";
    private String accessToken = "";
    /**
     * The token is only tested for blankness before each request; it is never put into any posted
     * map.
     */
    public BacklogSDKRequest(String accessToken) {
        this.accessToken = accessToken;
    }
    
    /**
     * The token check comes before the input check, so a blank token with blank input yields the
     * JSON failure, not the plain-text message. Input that is not a JSON object makes
     * JSONObject.fromObject throw, and the exception reaches the caller.
     */
    public  String addDateSDKRequest(String json) {
    	if (StringUtils.isNotBlank(accessToken)) {
			if (StringUtils.isBlank(json)) {
				return "传入参数为空";
			}
			JSONObject jb = JSONObject.fromObject(json);
			// 转化成java对象
			PendingInfo entity = (PendingInfo) JSONObject.toBean(jb,
					PendingInfo.class);
			// beanToMap drops blank string fields and null dates but always includes the int fields.
			Map<String, Object> createMap = JsonUtilTo.beanToMap(entity);
			// saveData is shared with updateDateSDKRequest, which posts the same beanToMap fields
			// but a different cmd value plus the two user-code keys.
			createMap.put("cmd", "add");
			url = pendingServer + "/pendingservice/pending/saveData";
			httpOrgCreateTestRtn = HttpClientUtil.doPost(url, createMap,charset);
			return httpOrgCreateTestRtn;
		}
		return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
    }
    
    public String deleteDateSDKRequest(String json) {
    	if (StringUtils.isNotBlank(accessToken)) {
			if (StringUtils.isBlank(json)) {
				return "传入参数为空";
			}
			JSONObject jb = JSONObject.fromObject(json);
			// 转化成java对象
			PendingInfo entity = (PendingInfo) JSONObject.toBean(jb,
					PendingInfo.class);
			// Only these two keys are sent; other parsed fields are ignored, and a key absent from
			// the input maps to null.
			Map<String, Object> createMap = new HashMap<String, Object>();
			createMap.put("task_id", entity.getTask_id());
			createMap.put("app_code", entity.getApp_code());
			url = pendingServer + "/pendingservice/pending/deleteData";
			httpOrgCreateTestRtn = HttpClientUtil.doPost(url, createMap,charset);
			return httpOrgCreateTestRtn;
		}
		return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
    }
    
    public String updateDateSDKRequest(String json) {
    	if (StringUtils.isNotBlank(accessToken)) {
			if (StringUtils.isBlank(json)) {
				return "传入参数为空";
			}
			JSONObject jb = JSONObject.fromObject(json);
			// 转化成java对象
			PendingInfo entity = (PendingInfo) JSONObject.toBean(jb,
					PendingInfo.class);
			Map<String, Object> createMap = JsonUtilTo.beanToMap(entity);
			// beanToMap never copies the user-code fields, so they are added here under camelCase
			// keys: input {"task_id":"T1","add_User_Code":"u9"} posts addUserCode=u9 beside the
			// beanToMap fields, and deleteUserCode is left out when blank.
			if(StringUtils.isNotBlank(entity.getAdd_User_Code())){
				createMap.put("addUserCode", entity.getAdd_User_Code());
			}
			if(StringUtils.isNotBlank(entity.getDelete_User_Code())){
				createMap.put("deleteUserCode", entity.getDelete_User_Code());
			}
			createMap.put("cmd", "updata");
			url = pendingServer + "/pendingservice/pending/saveData";
			System.out.println("url = "+url);
			httpOrgCreateTestRtn = HttpClientUtil.doPost(url, createMap,charset);
			return httpOrgCreateTestRtn;
		}
		return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
    }
    
    public String findOneSDKRequest(String json) {
    	if (StringUtils.isNotBlank(accessToken)) {
			if (StringUtils.isBlank(json)) {
				return "传入参数为空";
			}
			JSONObject jb = JSONObject.fromObject(json);
			// 转化成java对象
			PendingInfo entity = (PendingInfo) JSONObject.toBean(jb,
					PendingInfo.class);
			// A lookup key missing from the input maps to null in the posted form.
			Map<String, Object> createMap = new HashMap<String, Object>();
			createMap.put("app_code", entity.getApp_code());
			createMap.put("task_id", entity.getTask_id());
			createMap.put("user_code", entity.getUser_code());
			url = pendingServer + "/pendingservice/pending/findOneData";
			System.out.println("url = "+url);
			httpOrgCreateTestRtn = HttpClientUtil.doPost(url, createMap,charset);
			return httpOrgCreateTestRtn;
		}
		return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
    }
    
    public String updateSDKStatus(String json) {
    	if (StringUtils.isNotBlank(accessToken)) {
			if (StringUtils.isBlank(json)) {
				return "传入参数为空";
			}
			JSONObject jb = JSONObject.fromObject(json);
			// 转化成java对象
			PendingInfo entity = (PendingInfo) JSONObject.toBean(jb,
					PendingInfo.class);
			Map<String, Object> createMap = new HashMap<String, Object>();
			url = pendingServer + "/pendingservice/pending/updataData";
			createMap.put("task_id", entity.getTask_id());
			createMap.put("app_code", entity.getApp_code());
			createMap.put("user_code", entity.getUser_code());
			// status is an int, so input without a status key sends the PendingInfo default of 0.
			createMap.put("status", entity.getStatus());
			httpOrgCreateTestRtn = HttpClientUtil.doPost(url, createMap,charset);
			return httpOrgCreateTestRtn;
		}
		return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
    }
    
    /**
     * Unlike the other requests, this skips the token check and reads cyvito.upload.url on every
     * call; the stream goes into the map under imgFile as given.
     */
    public String upload(InputStream in){
    	Map<String, Object> createMap = new HashMap<String, Object>();
    	createMap.put("imgFile", in);
    	url = System.getProperty("cyvito.upload.url", "http://172.19.255.31:8080") + "/FileService/fileupolad/upoladDate";
		httpOrgCreateTestRtn = HttpClientUtil.doPost(url, createMap,charset);
		return httpOrgCreateTestRtn;
    }
}
