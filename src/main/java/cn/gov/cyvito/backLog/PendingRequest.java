/*
 * Front end over BacklogSDKRequest: each method builds a fresh BacklogSDKRequest with the stored
 * token and forwards the JSON. addPending alone is asynchronous. It returns a generated key at
 * once and runs the add request on a new pool. A separate thread waits for that result and hands
 * it, tagged with the same key, to the callback.
 */
package cn.gov.cyvito.backLog;

import cn.gov.cyvito.base.util.UuidUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class PendingRequest {
    private String accessToken = "";

    public PendingRequest(String accessToken) {
    	this.accessToken = accessToken;
    }
	
	/**
	 * The returned key lets the caller match the later callback result to this call. Blank input
	 * returns a plain message instead, and no callback is ever made.
	 */
	public String addPending(final PendingCallBack kcb, String json){
		 if (StringUtils.isBlank(json)) {
             return "json集合参数不能为空.";
         }
    	final String key = UuidUtil.uuid();
        // Each call gets its own pool, task and callback, so calls on one instance can overlap;
        // getData shuts the pool down after the single task finishes.
        final ExecutorService executor=Executors.newCachedThreadPool();
        final BacklogSDKRequest bsdk = new BacklogSDKRequest(accessToken);     
            final FutureTask<String> future = new FutureTask<String>(new Callable<String>() {  
                    public String call() throws Exception {  
                         try {  
                        	 String rlt = bsdk.addDateSDKRequest(json);
                        	 // The reply is parsed and the key added, so a reply {"success":true}
                        	 // reaches the callback as that object plus a key field.
                        	 JSONObject json1 = JSONObject.fromObject(rlt);
                        	 json1.put("key", key);
                             return json1.toString();  
                        }   
                        catch(Exception e) {  
                            // This includes a response that is not a JSON object. The callback
                            // then gets a failure that still carries the key.
                            e.printStackTrace();
                            return "{\"success\":false,\"msg\":\"Callable terminated with Exception!\",\"key\":\"" + key + "\"}";
                        } 
                        
                    }  
            });  
            executor.execute(future);
            
            // Waiting runs on this extra thread so addPending can return the key without blocking.
            new Thread() {
            	@Override
            	public void run() {
            		getData(executor, future, kcb);
            	}
            }.start();
        return key;
    }
	
	/**
	 * Only an interrupted wait leaves the callback uncalled; the error is then printed.
	 */
	private void getData(ExecutorService executor, FutureTask<String> future, PendingCallBack kcb) {
		String result = "";
		try {
			// call() catches every Exception, so ExecutionException arises only from an Error
			// thrown during the request. If kcb is null or OnResult throws, the finally block
			// still shuts the pool down.
			result = future.get();
			kcb.OnResult(result);
		} catch (InterruptedException e) {
			future.cancel(true);
			e.printStackTrace();
		} catch (ExecutionException e) {
			future.cancel(true);
			e.printStackTrace();
		} finally {
			executor.shutdown();
		} 
	}


    /**
     * This checks blank input before the token, unlike the other forwarding methods: with a blank
     * token and blank json it returns its own message, while findOnePending returns the
     * accessToken JSON failure.
     */
    public  String updatePending(String json) {
    	if (StringUtils.isBlank(json)) {
            return "json集合参数不能为空.";
        }
    	BacklogSDKRequest bsdk = new BacklogSDKRequest(accessToken);
    	return bsdk.updateDateSDKRequest(json);
    }
    
    public  String updatePendingStatus(String json) {
    	BacklogSDKRequest bsdk = new BacklogSDKRequest(accessToken);
    	return bsdk.updateSDKStatus(json);
    }
    
    public String findOnePending(String json){
    	BacklogSDKRequest bsdk = new BacklogSDKRequest(accessToken);
    	return bsdk.findOneSDKRequest(json);
    }
    
    public String deletePending(String json){
    	BacklogSDKRequest bsdk = new BacklogSDKRequest(accessToken);
    	return bsdk.deleteDateSDKRequest(json);
    }
}
