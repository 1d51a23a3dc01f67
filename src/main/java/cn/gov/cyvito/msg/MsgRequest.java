package cn.gov.cyvito.msg;

import cn.gov.cyvito.base.util.UuidUtil;
import cn.gov.cyvito.msg.util.MsgCallBack;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import net.sf.json.JSONObject;

public class MsgRequest {
	private String accessToken = "";
	
	public MsgRequest(String accessToken) {
		this.accessToken = accessToken;
    }
	/**
	 * 插入消息
	 * @param kcb 回调方法，
	 * @param sendTypes 发送类型。可以多种类型并存，以|进行分隔，如"MSG|SMS"。 MSG:系统消息；SMS:短信消息；LINK:链接消息； ERROR:异常监控消息  不存在代表不发该消息
	 * @param messageInfo MessageInfo消息体
	 * @return String 随机数key
	 */
	public String insertMsg(final MsgCallBack kcb, final String sendTypes, final MessageInfo messageInfo) 
	{
		// The key is returned at once and also added to the result JSON, so the callback result
		// can be matched to this call.
		final String key = UuidUtil.uuid();
		// A new pool and task are made per call, so calls can overlap; getData shuts the pool down
		// once the future finishes.
		final ExecutorService executor = Executors.newCachedThreadPool();
		final MsgSDKRequest bsdk = new MsgSDKRequest(this.accessToken);
		final FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				try {
					String rlt = bsdk.insertMsgData(sendTypes, messageInfo);
					JSONObject json = JSONObject.fromObject(rlt);
					json.put("key", key);
					return json.toString();
				} catch (Exception e) {
					// The callback then gets a failure that still carries the key.
					e.printStackTrace();
					return "{\"success\":false,\"msg\":\"Callable terminated with Exception!\",\"key\":\"" + key + "\"}";
				}
			}});
		executor.execute(future);
		// A separate thread waits on the future, so insertMsg returns without blocking.
		new Thread()
		{
			public void run() {
				getData(executor, future, kcb);
			}
		}.start();
		return key;
	}
	private void getData(ExecutorService executor, FutureTask<String> future, MsgCallBack kcb)
	{
		String result = "";
		try {
			result = future.get();
			kcb.OnResult(result);
		} catch (InterruptedException e) {
			future.cancel(true);
			e.printStackTrace();
		} catch (ExecutionException e) {
			future.cancel(true);
			e.printStackTrace();
		}finally
		{
			executor.shutdown();
		}
	}
}
