/*
 * Checks an access token by posting it as the form field access_token to TOKEN_SERVER. When the
 * JSON reply has success set to true and a data object, that object is mapped to LoginInfo. The
 * ThreadLocal gives code on the same thread access to the current user.
 */
package cn.gov.cyvito.sso.util;

import cn.gov.cyvito.base.util.HttpClientUtil;
import cn.gov.cyvito.sso.bean.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringUtils;

public class SsoContext {
	/** 当前请求的登录用户 */
	public static ThreadLocal<LoginInfo> loginInfoContext = new ThreadLocal<LoginInfo>();

	/**
	 * 向TOKEN_SERVER校验令牌
	 * @return 登录用户，令牌为空、无效或被拒绝时为null
	 */
	public static LoginInfo verifyToken(String token) {
		if (StringUtils.isBlank(token)) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", token);
		String result = HttpClientUtil.doPost(SSOConstants.TOKEN_SERVER, params, "UTF-8");
		// A null body from a failed request and an empty body are both treated as a rejection.
		if (StringUtils.isBlank(result)) {
			return null;
		}
		JSONObject json = JSON.parseObject(result);
		JSONObject data = json.getJSONObject("data");
		// getBooleanValue reads a missing success field as false, so a reply without it is
		// rejected.
		if (!json.getBooleanValue("success") || data == null) {
			return null;
		}
		return data.toJavaObject(LoginInfo.class);
	}
}
