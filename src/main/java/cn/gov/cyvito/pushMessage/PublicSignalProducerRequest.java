package cn.gov.cyvito.pushMessage;

import cn.gov.cyvito.base.util.JsonUtils;
import cn.gov.cyvito.kafkaProducer.InitKafkaProducer;
import cn.gov.cyvito.log.Response.LogProducerResponse;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * 类名称：  PublicSignalProducerRequest   
 * 类描述：  公众号数据推送者请求
 * </pre>
 */
public class PublicSignalProducerRequest {

	/**
	 * 话题名称
	 */
	private String topic;

	/**
	 * kafka生产者对象
	 */
	private InitKafkaProducer kafkaProducer;

	/**
	 * 公众号数据推送者请求初始化<br/>
	 *
	 * @param topic --接口提供的对接话题
	 * @throws Exception
	 */
	public PublicSignalProducerRequest(String topic) throws Exception {
		this.topic = topic;
		// Each instance owns its own producer. Call closeProducer when the instance is done with
		// it.
		this.kafkaProducer = new InitKafkaProducer();
    }

	/**
	 * <pre>
	 * 推送数据发送方法
	 * 方法名称：  send   
	 * </pre>
	 *
	 * 参数：     
	 * @param app_code 发送者aap编码
	 * @param data 需要发送的数据
	 * 参数：     
	 * @return     
	 * @return LogProducerResponse
	 * 异常：    
	 * @exception    Exception
	 */
	public LogProducerResponse send(String app_code, String data) throws Exception {
		LogProducerResponse response = new LogProducerResponse();
		// data is checked before app_code, so when both are blank only the data message is
		// reported.
		if(StringUtils.isBlank(data)) {
			response.setState(false);
			response.setMessage("发送数据不能为空");
			return response;
		}
		if(StringUtils.isBlank(app_code)) {
			response.setState(false);
			response.setMessage("app_code数据不能为空");
			return response;
		}
		// Envelope shape: {"from_app_code": app_code, "data": data}. data is embedded as a plain
		// string, not as parsed JSON.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("from_app_code", app_code);
		map.put("data", data);
		String jsonTo = JSONObject.fromObject(map).toString();
		String json  = this.kafkaProducer.sendMessage(jsonTo, this.topic);
		// The producer's JSON reply is mapped onto a new LogProducerResponse, which replaces the
		// one created above.
		response = JsonUtils.jsonToPojo(json,LogProducerResponse.class);
		return response;
	}

	/**
	 * <pre>
	 * 推送发送者客户端关闭
	 * 方法名称：  closeProducer   
	 * </pre>
	 *
	 * 参数：     void
	 */
	public void closeProducer() {
		this.kafkaProducer.close();
		System.out.println("公众号数据推送者客户端------》"+this.topic+"----》已关闭");
	}

	/**
	 * 获取topic
	 * @return the topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * @param topic the topic to set
	 */
	public void setTopic(String topic) {
		// Only later send calls use the new topic; the producer object is not recreated.
		this.topic = topic;
	}

}
