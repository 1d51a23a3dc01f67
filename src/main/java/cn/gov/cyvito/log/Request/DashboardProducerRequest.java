/*
 * Wraps data in a JSON envelope with cmd "dashboard", the given type and the data, and sends it
 * through a LogSendProducer made for the constructor's topic. The producer's JSON reply is turned
 * back into a LogProducerResponse.
 */
package cn.gov.cyvito.log.Request;

import cn.gov.cyvito.base.util.JsonUtils;
import cn.gov.cyvito.log.Producer.LogSendProducer;
import cn.gov.cyvito.log.Response.LogProducerResponse;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 仪表盘角标数据推送生产者
 *
 */
public class DashboardProducerRequest {

	private LogSendProducer kafkaProducer;
	private String topic;
	
	public DashboardProducerRequest(String topic) throws Exception{
		this.topic = topic;
		// The topic must be non-blank, because getInstance returns null for a blank one and this
		// object would then hold no producer.
		this.kafkaProducer = LogSendProducer.getInstance(topic);
	}

	/**
	 * 发送仪表盘数据
	 * @param type 数据类型
	 * @param data 数据内容
	 * @return 发送结果
	 * @throws Exception
	 */
	public LogProducerResponse send(String type,String data) throws Exception{
		LogProducerResponse response = new LogProducerResponse();
		// Blank data is answered locally with state false, without a Kafka call.
		if(StringUtils.isBlank(data)){
			response.setState(false);
			response.setMessage("发送数据不能为空");
			return response;
		}
		Map<String,Object>map=new HashMap<String,Object>();
		map.put("cmd","dashboard");
		map.put("type",type);
		map.put("data",data);
		String jsonTo=JSONObject.fromObject(map).toString();
		// The payload is the envelope, then "#", then the topic, for example
		// {"cmd":"dashboard",...}#topicname, sent under key "3".
		String json = kafkaProducer.send("3",jsonTo+"#"+this.topic);
		response = JsonUtils.jsonToPojo(json, LogProducerResponse.class);
        return response;
    }

	/**
	 * close kafkaProducer
	 */
	public void closeProducer(){
		kafkaProducer.closeProducer(this.topic);
		System.out.println("仪表盘数据推送生产者客户端------》"+this.topic+"----》已关闭");
	}
}
