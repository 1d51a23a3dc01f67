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
    private String url = System.getProperty("cyvito.registry.url", "http://203.0.113.31:8080/ServiceRegistry/ServiceRegistry/interfaceRequestAgent");
    private String httpOrgCreateTestRtn = "";
    private FutureTask<String> future;
    private InterfaceCallBack callBack;
    private ExecutorService executor;

    public  APIClientRequest(){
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
        if (null != requestParam && requestParam.size() > 0) {
            requestParamJson.put("requestParam", "\""+JSONObject.fromObject(requestParam).toString()+"\"");//请求的参数
        }
        requestParamJson.put("requestURL", requestInterface); //请求的接口
        //发送请求
        System.out.println("requestParamJson="+requestParamJson);
        this.httpOrgCreateTestRtn = HttpClientUtil.postJson(this.url, requestParamJson.toString(), "utf-8");
        JSONObject jsons = JSONObject.fromObject(this.httpOrgCreateTestRtn);
        jsons.put("key", key);
        return jsons.toString();
    }


    public String servicesRequest(String servicesName,Integer sign,Integer transmitType, String requestInterface, Map<String, Object> requestParam,InterfaceCallBack callBack){
        JSONObject requestParamJson = new JSONObject();
        //检查参数是否为空
        if (null == servicesName || "".equals(servicesName.trim()) || null == requestInterface || "".equals(requestInterface.trim())) {
            requestParamJson.put("code", 400);//错误码"mess:400,cmd:必须参数不能传入空值,data:{servicesName,requestInterface,requestParam is null}"
            requestParamJson.put("cmd", "必须参数不能传入空值 ");
            requestParamJson.put("data", "{\"success\":false,\"msg\":\"servicesName,requestInterface,requestParam is null!\"}");
            return requestParamJson.toString();
        }
        this.callBack=callBack;
        requestParamJson.put("servicesName",servicesName);//请求的服务名称
        requestParamJson.put("sign",sign);//请求签名认证
        requestParamJson.put("transmitType",transmitType);//传输数据加密
        if (null != requestParam && requestParam.size() > 0) {
            requestParamJson.put("requestParam", "\""+JSONObject.fromObject(requestParam).toString()+"\"");//请求的参数
        }
        requestParamJson.put("requestInterface", requestInterface); //请求的接口
        executor = Executors.newCachedThreadPool();
        final String key = UuidUtil.uuid();//异步请求回调标识
        future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    httpOrgCreateTestRtn = HttpClientUtil.postJson(url, requestParamJson.toString(), "utf-8");
                    JSONObject jsons = JSONObject.fromObject(httpOrgCreateTestRtn);
                    jsons.put("key", key);
                    return jsons.toString();
                }catch(Exception e){
                    e.printStackTrace();
                    throw new Exception("Callable terminated with Exception!");
                }
            }});
        this.executor.execute(future);
        new Thread() {
            public void run() {
                getData();
            }
        }.start();
        return key;
    }


    /**
     * 获取异步执行结果
     */
    private void getData() {
        String result="";
        try {
            result = this.future.get();
            this.callBack.OnResult(result);
        } catch (InterruptedException e) {
            this.future.cancel(true);
            e.printStackTrace();
        } catch (ExecutionException e) {
            this.future.cancel(true);
            e.printStackTrace();
        } finally {
            this.executor.shutdown();
        }
    }
}
