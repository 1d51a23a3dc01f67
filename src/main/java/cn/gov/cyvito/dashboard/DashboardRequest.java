/*
 * Each add method checks the token and the input, creates a UUID key and returns it at once. The
 * checking and posting run inside a FutureTask on a new cached thread pool. A second thread runs
 * getData, which blocks on the task and passes its JSON result to the callback. Every result that
 * reaches the callback carries the same key, so a caller can match replies to requests. The two
 * add methods differ only in the fields they require and in the endpoint they post to.
 */
package cn.gov.cyvito.dashboard;

import cn.gov.cyvito.base.util.HttpClientUtil;
import cn.gov.cyvito.base.util.UuidUtil;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Posts chart data to the dashboard service on a background thread and hands the reply to a
 * callback. Each add call has its own executor, future and callback, so calls on one instance can
 * overlap.
 */
public class DashboardRequest {
	/**
	 * Both endpoints receive this as the charset argument of HttpClientUtil.doPost.
	 */
	private String charset = "utf-8";
	/**
	 * No add method does any work unless this is non-blank. After the input passes validation, it
	 * is copied into the posted map under "accessToken".
	 */
	private String accessToken;

	/**
	 * The token is not checked here. A blank token only shows up as a failure JSON when an add
	 * method is called.
	 */
	public DashboardRequest(String accessToken) {
		this.accessToken = accessToken;
	}

	// 创建柱状图数据
	public String addDashboardBar(final DashboardCallBack kcb, String json) {
		// There are three kinds of return value: a failure JSON without a key when the token is
		// blank, a plain message that is not JSON when the input is blank, or else the UUID key.
		// The callback runs only in the last case.
		if (StringUtils.isNotBlank(this.accessToken)) {
			if (StringUtils.isBlank(json)) {
				return "传入参数为空";
			}

			// The key is created before the task so that the returned value and every JSON the
			// callback receives carry the same key.
			final String key = UuidUtil.uuid();

			/** 建立线程池 **/
			final ExecutorService executor = Executors.newCachedThreadPool();
			/** 建立FutureTask **/
			final FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
				// This runs on the executor's thread. A malformed json string makes parseObject
				// throw, and that ends in the catch below as the generic failure.
				public String call() throws Exception {
					try {
						Map msgMap = new HashMap();
						msgMap.put("key", key);
						
						Map createMap = JSON.parseObject(json, Map.class);

						// Checks stop at the first missing field, and the error uses that field as
						// its key, e.g. {"series_data": message, "success": false, "key": key}.
						if (createMap.size() < 1) {
							// An empty object "{}" ends here. It is the only check that reports
							// through "msg" rather than under a field name.
							msgMap.put("msg", "参数不能为空");
							msgMap.put("success", false);
							return JSONObject.fromObject(msgMap).toString();
						} else if (StringUtils.isBlank(Objects.toString(createMap.get("xAxis_data"), null))) {
							// Objects.toString with a null default turns a missing key or a JSON
							// null into null, so isBlank rejects it. Whitespace-only strings are
							// rejected too. A non-string value passes if its text form is
							// non-blank.
							msgMap.put("xAxis_data", "参数不能为空");
							msgMap.put("success", false);
							return JSONObject.fromObject(msgMap).toString();
						} else if (StringUtils.isBlank(Objects.toString(createMap.get("series_data"), null))) {
							msgMap.put("series_data", "参数不能为空");
							msgMap.put("success", false);
							return JSONObject.fromObject(msgMap).toString();
						} else if (StringUtils.isBlank(Objects.toString(createMap.get("app_code"), null))) {
							msgMap.put("app_code", "参数不能为空");
							msgMap.put("success", false);
							return JSONObject.fromObject(msgMap).toString();
						} else if (StringUtils.isBlank(Objects.toString(createMap.get("series_type"), null))) {
							msgMap.put("series_type", "参数不能为空");
							msgMap.put("success", false);
							return JSONObject.fromObject(msgMap).toString();
						} else if (StringUtils.isBlank(Objects.toString(createMap.get("series_name"), null))) {
							msgMap.put("series_name", "参数不能为空");
							msgMap.put("success", false);
							return JSONObject.fromObject(msgMap).toString();
						} else {
							// Set after validation. It overwrites any "accessToken" key the caller
							// put in the input.
							createMap.put("accessToken", accessToken);
							String url = "http://localhost:8080/dashboard/dashboardService/dashboard/addDashboardBar";
							// The whole parsed map is posted, so extra keys such as remark or
							// ng_user are sent even though they are not checked.
							String httpOrgCreateTestRtn = HttpClientUtil.doPost(url, createMap, charset);
							// The reply must be a JSON object. Otherwise the callback gets a failure
							// that still carries the key.
							JSONObject json = JSONObject.fromObject(httpOrgCreateTestRtn);
							// This replaces any "key" in the server reply with the local key.
							json.put("key", key);
							return json.toString();
						}

					} catch (Exception e) {
						// The cause is printed only here; the callback gets a generic message.
						e.printStackTrace();
						// Like the validation failures, this carries success false and the key, so
						// callers can branch on "success".
						return "{\"success\":false,\"msg\":\"Callable terminated with Exception!\",\"key\":\"" + key + "\"}";
					}
				}
			});
			// The executor's thread runs the task. The executor is shut down later by getData, not
			// here.
			executor.execute(future);

			// Waiting on a separate thread lets this method return the key without blocking on the
			// HTTP call. Because both threads are already running, OnResult may fire before or
			// after the return.
			new Thread() {
				public void run() {
					getData(executor, future, kcb);
				}
			}.start();

			return key;
		} else {
			return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
		}
	}
	
	
	
	//创建饼状图
	public String addDashboardPie(final DashboardCallBack kcb,String json)
	{
		// The return contract matches addDashboardBar. The checks run in this order: series_data,
		// series_type, legend_data, app_code, title_text, ng_user. series_name is not required
		// here, though the bar method requires it.
		if(StringUtils.isNotBlank(this.accessToken)){
			if(StringUtils.isBlank(json)){
			return "传入参数为空";
		}
		    final String key = UuidUtil.uuid();
			
			final ExecutorService executor = Executors.newCachedThreadPool();
			final FutureTask<String> future=new FutureTask<String>(new Callable<String>() {
				public String call() throws Exception{
					try{
						// The map is parsed before msgMap is built. This order has no effect on
						// the key, because the key is already captured.
						Map createMap = JSON.parseObject(json, Map.class);
						
						Map msgMap = new HashMap();
						msgMap.put("key", key);
						 if(createMap.size()<1)
						 {
							 msgMap.put("msg", "参数不能为空");
							 msgMap.put("success", false);
							 return JSONObject.fromObject(msgMap).toString();
						 }	
						 else if(StringUtils.isBlank(Objects.toString(createMap.get("series_data"), null)))
						 {
							 msgMap.put("series_data", "参数不能为空");
							 msgMap.put("success", false);
							 return JSONObject.fromObject(msgMap).toString();
						 }
						 else if(StringUtils.isBlank(Objects.toString(createMap.get("series_type"), null)))
						 {
							 msgMap.put("series_type", "参数不能为空");
							 msgMap.put("success", false);
							 return JSONObject.fromObject(msgMap).toString();
						 }
						 else if(StringUtils.isBlank(Objects.toString(createMap.get("legend_data"), null)))
						 {
							 msgMap.put("legend_data", "参数不能为空");
							 msgMap.put("success", false);
							 return JSONObject.fromObject(msgMap).toString();
						 }
						 else if(StringUtils.isBlank(Objects.toString(createMap.get("app_code"), null)))
						 {
							 msgMap.put("app_code", "参数不能为空");
							 msgMap.put("success", false);
							 return JSONObject.fromObject(msgMap).toString();
						 }
						 else if(StringUtils.isBlank(Objects.toString(createMap.get("title_text"), null)))
						 {
							 msgMap.put("title_text", "参数不能为空");
							 msgMap.put("success", false);
							 return JSONObject.fromObject(msgMap).toString();
						 }
						 else if(StringUtils.isBlank(Objects.toString(createMap.get("ng_user"), null)))
						 {
							 msgMap.put("ng_user", "参数不能为空");
							 msgMap.put("success", false);
							 return JSONObject.fromObject(msgMap).toString();
						 }
						 else
						 {
							 createMap.put("accessToken", accessToken);
							 // This is the pie endpoint. The rest of the branch matches the bar
							 // branch, including adding the key to the reply.
							 String url = "http://localhost:8080/dashboard/dashboardService/dashboard/addDashboardPie";
							 String httpOrgCreateTestRtn = HttpClientUtil.doPost(url, createMap, charset);
							 JSONObject json = JSONObject.fromObject(httpOrgCreateTestRtn);
							 json.put("key", key);
							 return json.toString();
						 }
					}catch(Exception e)
					{
						e.printStackTrace();
						return "{\"success\":false,\"msg\":\"Callable terminated with Exception!\",\"key\":\"" + key + "\"}";
					}					
				}
			});
			executor.execute(future);
			
			new Thread() {
				public void run() {
					getData(executor, future, kcb);
				}
			}.start();

			return key;
		}
		else
		{
			return "{\"success\":false,\"msg\":\"accessToken is null!\"}";
		}

	}

	// 等待请求结果并交给回调
	private void getData(ExecutorService executor, FutureTask<String> future, DashboardCallBack kcb) {
		String result = "";

		try {
			// Blocks until the task ends. If the wait is interrupted the callback is skipped and only
			// a stack trace is printed.
			result = future.get();
			// The callback runs on the waiting thread, not on the caller's thread. If it throws,
			// neither catch handles it, but the finally still shuts the pool down.
			kcb.OnResult(result);
		} catch (InterruptedException e) {
			// cancel(true) interrupts the task if it is still running, so it does not keep posting
			// after the waiter is gone.
			future.cancel(true);
			e.printStackTrace();
		} catch (ExecutionException e) {
			future.cancel(true);
			e.printStackTrace();
		} finally {
			// This runs on every path, so the pool is shut down once per request. Any running task
			// still finishes, because shutdown does not cancel it.
			executor.shutdown();
		}
	}
}
