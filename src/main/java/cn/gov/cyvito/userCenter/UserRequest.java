/*
 * Builds parameter maps for a user-center service and returns whatever HttpClientUtil.doPost gives
 * back as a string. Two families of methods share five endpoint paths from Constants: the app*
 * methods authenticate with applyID and secretKey, the others with accessToken. Which family works
 * depends on the constructor. The two-argument one leaves accessToken empty, so the token methods
 * always return the failure JSON. The one-argument one leaves applyID and secretKey null, so the
 * app* methods do. When a check fails no request is sent, and a fixed JSON string with success
 * false is returned instead.
 */
package cn.gov.cyvito.userCenter;

import cn.gov.cyvito.base.util.HttpClientUtil;
import cn.gov.cyvito.userCenter.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UserRequest {
	
	/**
	 * Encoding passed to every doPost call.
	 */
	private String charset = "utf-8";
	/**
	 * Defaults to empty rather than null, so isNotBlank fails for it when the two-argument
	 * constructor is used.
	 */
	private String accessToken = "";         //Oauth2认证获取的token
	private String applyID;					//账户
	private String secretKey;             //密钥
	
	/**
	 * Token mode: only userInfo, userPhoto, userList, deptInfo and deptList can pass their checks.
	 */
	public UserRequest(String accessToken){
		this.accessToken = accessToken;
		HttpClientUtil.init();
	}
	
	/**
	 * Account mode: only the app* methods can pass their checks, provided both values are
	 * non-blank.
	 */
	public UserRequest(String applyID,String secretKey){
		this.applyID = applyID;
		this.secretKey = secretKey;
		HttpClientUtil.init();
	}
	
	/**
	 * Rejects a blank loginId, applyID or secretKey before any request; for example, loginId "  "
	 * yields the failure JSON.
	 */
	public String appGetUserInfo(String loginId) {
		if(StringUtils.isNotBlank(applyID) && StringUtils.isNotBlank(secretKey) &&
				StringUtils.isNotBlank(loginId)) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("secretKey",secretKey);
			map.put("applyID", applyID);
			map.put("loginId", loginId);
			// Same endpoint as userInfo; only the credential fields differ.
			return HttpClientUtil.doPost(Constants.urlPath + Constants.userInfo,map,charset);
		}else {
			return "{\"success\":false,\"msg\":\"loginId OR applyID OR secretKey is null!\"}";
		}
	}
	
	/**
	 * Identical check and fields to appGetUserInfo; only the endpoint path differs.
	 */
	public String appGetUserPhoto(String loginId) {
		if(StringUtils.isNotBlank(applyID) && StringUtils.isNotBlank(secretKey) &&
				StringUtils.isNotBlank(loginId)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("secretKey",secretKey);
			map.put("applyID", applyID);
			map.put("loginId", loginId);
			return HttpClientUtil.doPost(Constants.urlPath+Constants.userPhoto,map,charset);
		}else {
			return "{\"success\":false,\"msg\":\"loginId OR applyID OR secretKey is null!\"}";
		}
	}
	
	/**
	 * Of the caller's arguments only deptCode is checked; null Integer or String arguments are
	 * still put into the map as null values.
	 */
	public String appGetUserList(String deptCode,Integer hasChild,Integer pageNo,Integer pageSize,String lastUpdateTime) {
		if(StringUtils.isNotBlank(applyID) && StringUtils.isNotBlank(secretKey) &&
				StringUtils.isNotBlank(deptCode)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("secretKey",secretKey);
			map.put("applyID", applyID);
			map.put("deptCode", deptCode);
			map.put("pageNo",pageNo);
			map.put("hasChild", hasChild);
			map.put("pageSize", pageSize);
			map.put("lastUpdateTime", lastUpdateTime);
			return HttpClientUtil.doPost(Constants.urlPath+Constants.userList,map,charset);
		}else {
			return "{\"success\":false,\"msg\":\"deptCode OR applyID OR secretKey is null!\"}";
		}
	}
	
	public String appGetDeptInfo(String deptCode) {
		if(StringUtils.isNotBlank(applyID) && StringUtils.isNotBlank(secretKey) &&
				StringUtils.isNotBlank(deptCode)) {
			Map<String, Object> map = new HashMap<> ();
			map.put("deptCode", deptCode);
			map.put("applyID", applyID);
			map.put("secretKey", secretKey);
			return HttpClientUtil.doPost(Constants.urlPath+Constants.deptInfo, map, charset);
		}else {
			return "{\"success\":false,\"msg\":\"deptCode OR applyID OR secretKey is null!\"}";
		}
	}
	
	/**
	 * Same check as appGetDeptInfo, plus the optional hasChild and lastUpdateTime passed through
	 * unchanged.
	 */
	public String appGetDeptList(String deptCode,Integer hasChild,String lastUpdateTime) {
		if(StringUtils.isNotBlank(applyID) && StringUtils.isNotBlank(secretKey) &&
				StringUtils.isNotBlank(deptCode)) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("secretKey", secretKey);
			map.put("applyID", applyID);
			map.put("deptCode",deptCode);
			map.put("hasChild", hasChild);
			map.put("lastUpdateTime", lastUpdateTime);
			return HttpClientUtil.doPost(Constants.urlPath + Constants.deptList,map,charset);
		}else {
			return "{\"success\":false,\"msg\":\"deptCode OR applyID OR secretKey is null!\"}";
		}
	}
	
	/**
	 * Checks only accessToken; a blank or null loginId is still sent, unlike in appGetUserInfo.
	 */
	public String userInfo(String loginId) {
		if(StringUtils.isNotBlank(accessToken)) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("loginId", loginId);
			map.put("accessToken", accessToken);
			return HttpClientUtil.doPost(Constants.urlPath+Constants.userInfo,map,charset);
		}else {
			return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
		}
	}
	
	public String userPhoto(String loginId) {
		if(StringUtils.isNotBlank(accessToken)) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("loginId", loginId);
			map.put("accessToken",accessToken);
			return HttpClientUtil.doPost(Constants.urlPath+Constants.userPhoto,map,charset);
		}else {
			return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
		}
	}
	
	/**
	 * Same parameters as appGetUserList, with accessToken replacing applyID and secretKey, and no
	 * deptCode check.
	 */
	public String userList(String deptCode,Integer hasChild,Integer pageNo,Integer pageSize,String lastUpdateTime) {
		if(StringUtils.isNotBlank(accessToken)) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("deptCode",deptCode);
			map.put("accessToken", accessToken);
			map.put("hasChild", hasChild);
			map.put("lastUpdateTime", lastUpdateTime);
			map.put("pageSize", pageSize);
			map.put("pageNo", pageNo);
			return HttpClientUtil.doPost(Constants.urlPath+Constants.userList,map,charset);
		}else {
			return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
		}
	}
	
	public String deptInfo(String deptCode) {
		if(StringUtils.isNotBlank(accessToken)) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("deptCode",deptCode);
			map.put("accessToken",accessToken);
			return HttpClientUtil.doPost(Constants.urlPath+Constants.deptInfo,map,charset);
		}else {
			return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
		}
	}
	
	/**
	 * Posts to the deptList path; deptCode, hasChild and lastUpdateTime are forwarded even when
	 * null.
	 */
	public String deptList(String deptCode,Integer hasChild,String lastUpdateTime) {
		if(StringUtils.isNotBlank(accessToken)) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("deptCode",deptCode);
			map.put("accessToken", accessToken);
			map.put("hasChild", hasChild);
			map.put("lastUpdateTime",lastUpdateTime);
			return HttpClientUtil.doPost(Constants.urlPath+Constants.deptList,map,charset);
		}else {
			// The failure text is identical in every token-mode method, so callers cannot tell
			// from it which call failed.
			return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
		}
	}
	
}
