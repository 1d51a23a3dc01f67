/*
 * Queries user permissions from the posauth service over HTTP. Each public method checks its two
 * arguments and builds the same JSON body of userCode and appId. It then POSTs that body to the
 * server address (overridable by the cyvito.posauth.url system property) plus the service name and
 * a method-specific path. The reply text is returned unchanged.
 */
package cn.gov.cyvito.posauth;

import cn.gov.cyvito.base.util.HttpClientUtil;
import cn.gov.cyvito.posauth.util.ReturnJson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 用户权限查询请求
 *
 */
public class AuthRequest {
	/** 
	* @Fields SERVER_URL : 服务器地址 
	*/ 
	
	private static final String SERVER_URL = System.getProperty("cyvito.posauth.url", "http://172.19.255.174");
	
	/** 
	* @Fields SERVICE_NAME : 服务名 
	*/ 
	private static final String SERVICE_NAME = "/posauth";
	
	
	/** 
	* @Fields CHARSET : 数据传输编码
	*/ 
	private static final String CHARSET = "UTF-8";//数据传输过程中使用的编码
	
	
	/**
	 * 功能描述：根据用户查询指定用户功能列表，
	 * @param userCode 用户名
	 * @param appId 所属应用标识
	 * @return 功能列表
	 */
	public String queryUserAuth(String userCode,String appId) {

		// StringUtils.isEmpty treats only null and "" as empty, so a whitespace-only argument
		// still reaches the server.
		if(!StringUtils.isEmpty(userCode)&&!StringUtils.isEmpty(appId)){
			JSONObject jsonObject=new JSONObject(); 
			jsonObject.put("userCode", userCode);
			jsonObject.put("appId", appId);
			String url=SERVER_URL+SERVICE_NAME+"/tag/queryUserAuth";
			String result=HttpClientUtil.postJson(url,jsonObject.toJSONString(),CHARSET);
			return result;
			
		}else{
			// No request is made on this branch; the caller gets a locally built error JSON with
			// code 604 and the attempted path, e.g. "/posauth/tag/queryUserAuth" when appId is
			// empty.
			ReturnJson returnJson=new ReturnJson();
			returnJson.setCode(604);
			returnJson.setCmd(SERVICE_NAME+"/tag/queryUserAuth");
			returnJson.setData("参数不能为空");
			return JSON.toJSONString(returnJson);
		}
		
	}
	
	
	
	/**
	 * 功能描述：根据用户查询指定用户功能列表，
	 * @param userCode 用户名
	 * @param appId 所属应用标识
	 * @return 功能列表
	 */
	public String queryUserAuthVer(String userCode,String appId) {

		// Same checks and body as queryUserAuth; only the path differs, ending in
		// queryUserAuthVer.
		if(!StringUtils.isEmpty(userCode)&&!StringUtils.isEmpty(appId)){
			JSONObject jsonObject=new JSONObject(); 
			jsonObject.put("userCode", userCode);
			jsonObject.put("appId", appId);	
			String url=SERVER_URL+SERVICE_NAME+"/tag/queryUserAuthVer";
			String result=HttpClientUtil.postJson(url,jsonObject.toJSONString(),CHARSET);
			return result;
		}else{
			ReturnJson returnJson=new ReturnJson();
			returnJson.setCode(604);
			returnJson.setCmd(SERVICE_NAME+"/tag/queryUserAuthVer");
			returnJson.setData("参数不能为空");
			return JSON.toJSONString(returnJson);
		}
	}
	

	
}
