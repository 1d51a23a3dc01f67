/*
 * Client for a remote request agent: the caller names a service and an interface, and the request
 * goes out as one JSON POST to url. The reply is parsed as JSON and tagged with a key from
 * UuidUtil.uuid(). The first servicesRequest blocks and returns that reply. The second returns the
 * key at once and later passes the reply to an InterfaceCallBack from another thread. Both answer
 * a blank name or interface with a local code 400 JSON and send nothing.
 */
package cn.gov.cyvito.services.api;

import cn.gov.cyvito.base.util.HttpClientUtil;
import cn.gov.cyvito.base.util.UuidUtil;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import net.sf.json.JSONObject;

public class APIClientRequest {
    /**
     * Read when each instance is created, from the cyvito.registry.url system property, falling
     * back to the built-in default when the property is unset.
     */
    private String url = System.getProperty("cyvito.registry.url", "http://203.0.113.31:8080/ServiceRegistry/ServiceRegistry/interfaceRequestAgent");

    public  APIClientRequest(){
        // Each instance calls HttpClientUtil.init() before any request is made through it.
        HttpClientUtil.init();
    }

    public String servicesRequest(String servicesName,Integer sign,Integer transmitType, String requestInterface, Map<String, Object> requestParam){
        JSONObject requestParamJson = new JSONObject();

        //检查参数是否为空
        if (null == servicesName || "".equals(servicesName.trim()) || null == requestInterface || "".equals(requestInterface.trim())) {
            requestParamJson.put("code", 400);//错误码"mess:400,cmd:必须参数不能传入空值,data:{servicesName,requestInterface,requestParam is null}"
            requestParamJson.put("cmd", "必须参数不能传入空值 ");
            requestParamJson.put("data", "{\"success\":false,\"msg\":\"servicesName,requestInterface,requestParam is null!\"}");
            return requestParamJson.toString();
        }
        String key = UuidUtil.uuid();
        requestParamJson.put("requestName",servicesName);//请求的服务名称
        requestParamJson.put("sign",sign);//请求签名认证
        requestParamJson.put("transmitType",transmitType);//传输数据加密
        // A null or empty map leaves requestParam out; otherwise the map is serialized and wrapped
        // in literal quote characters, so {a=1} becomes the string "{"a":1}" with the outer quotes
        // included.
        if (null != requestParam && requestParam.size() > 0) {
            requestParamJson.put("requestParam", "\""+JSONObject.fromObject(requestParam).toString()+"\"");//请求的参数
        }
        requestParamJson.put("requestURL", requestInterface); //请求的接口
        //发送请求
        System.out.println("requestParamJson="+requestParamJson);
        String httpOrgCreateTestRtn = HttpClientUtil.postJson(this.url, requestParamJson.toString(), "utf-8");
        // The reply must be a JSON object string, since fromObject parses it directly and a parse
        // failure propagates to the caller.
        JSONObject jsons = JSONObject.fromObject(httpOrgCreateTestRtn);
        jsons.put("key", key);
        return jsons.toString();
    }


    /**
     * Unlike the blocking overload, this one sends the name under servicesName and the interface
     * under requestInterface.
     */
    public String servicesRequest(String servicesName,Integer sign,Integer transmitType, String requestInterface, Map<String, Object> requestParam,final InterfaceCallBack callBack){
        JSONObject requestParamJson = new JSONObject();
        //检查参数是否为空
        if (null == servicesName || "".equals(servicesName.trim()) || null == requestInterface || "".equals(requestInterface.trim())) {
            requestParamJson.put("code", 400);//错误码"mess:400,cmd:必须参数不能传入空值,data:{servicesName,requestInterface,requestParam is null}"
            requestParamJson.put("cmd", "必须参数不能传入空值 ");
            requestParamJson.put("data", "{\"success\":false,\"msg\":\"servicesName,requestInterface,requestParam is null!\"}");
            return requestParamJson.toString();
        }
        requestParamJson.put("servicesName",servicesName);//请求的服务名称
        requestParamJson.put("sign",sign);//请求签名认证
        requestParamJson.put("transmitType",transmitType);//传输数据加密
        if (null != requestParam && requestParam.size() > 0) {
            requestParamJson.put("requestParam", "\""+JSONObject.fromObject(requestParam).toString()+"\"");//请求的参数
        }
        requestParamJson.put("requestInterface", requestInterface); //请求的接口
        // A new cached pool is made for each call; getData shuts it down once the single task
        // ends, so the pool is not left running.
        final ExecutorService executor = Executors.newCachedThreadPool();//每次请求自己的线程池、任务与回调
        final String key = UuidUtil.uuid();//异步请求回调标识
        final FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    String httpOrgCreateTestRtn = HttpClientUtil.postJson(url, requestParamJson.toString(), "utf-8");
                    JSONObject jsons = JSONObject.fromObject(httpOrgCreateTestRtn);
                    jsons.put("key", key);
                    return jsons.toString();
                }catch(Exception e){
                    e.printStackTrace();
                    // A failure inside the task becomes a failure JSON that still carries the key,
                    // so the callback can match it to its request.
                    return "{\"success\":false,\"msg\":\"Callable terminated with Exception!\",\"key\":\"" + key + "\"}";
                }
            }});
        executor.execute(future);
        // A separate thread waits on the future, which lets this method return the key without
        // blocking.
        new Thread() {
            public void run() {
                getData(executor, future, callBack);
            }
        }.start();
        return key;
    }


    /**
     * 获取异步执行结果
     */
    private void getData(ExecutorService executor, FutureTask<String> future, InterfaceCallBack callBack) {
        String result="";
        try {
            result = future.get();
            callBack.OnResult(result);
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
}
