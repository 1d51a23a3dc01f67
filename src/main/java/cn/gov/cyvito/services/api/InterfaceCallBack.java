/*
 * Callback that the asynchronous servicesRequest calls with the reply JSON, which includes the
 * request key.
 */
package cn.gov.cyvito.services.api;

//创建一个接口
public interface InterfaceCallBack {
    void OnResult(String result);
}
