/*
 * Sends raw log data unchanged under key "2" to the constructor's topic, rejects blank data
 * locally, and maps the producer's JSON reply onto a LogProducerResponse.
 */
package cn.gov.cyvito.log.Request;

import cn.gov.cyvito.base.util.JsonUtils;
import cn.gov.cyvito.log.Producer.LogSendProducer;
import cn.gov.cyvito.log.Response.LogProducerResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 系统日志生产者
 *
 */
public class ProducerRequest {

	private LogSendProducer kafkaProducer;
	
	public ProducerRequest(String topic) throws Exception{
		this.kafkaProducer = LogSendProducer.getInstance(topic);
	}
	
	/**
	 * producer send
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public LogProducerResponse send(String data) throws Exception{
		LogProducerResponse response = new LogProducerResponse();
		// Blank data gets a false state here and never reaches LogSendProducer, which would
		// otherwise report its own failure.
		if(StringUtils.isBlank(data)){
			response.setState(false);
			response.setMessage("发送数据不能为空");
			return response;
		}
		//调用kafkaProducer.send
		String json = kafkaProducer.send("2",data);
		response = JsonUtils.jsonToPojo(json, LogProducerResponse.class);
        return response;
    }
}
