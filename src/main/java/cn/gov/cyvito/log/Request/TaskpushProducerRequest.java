/*
 * Sends calendar-task badge data to Kafka wrapped in a JSON envelope with cmd "taskpush", the
 * given type and the data, using a LogSendProducer made for the constructor's topic. The
 * producer's JSON reply is mapped onto a LogProducerResponse, and closeProducer shuts that
 * producer down.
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
 * 日历日程角标数据发送者
 *
 */
public class TaskpushProducerRequest {

    private LogSendProducer kafkaProducer;
    private String topic;

    public TaskpushProducerRequest(String topic) throws Exception {
        this.topic = topic;
        // The topic must be non-blank: getInstance returns null for a blank one, and send and
        // closeProducer need the producer.
        kafkaProducer = LogSendProducer.getInstance(topic);
    }

    /**
     * send数据
     *
     * @param type
     * @param data
     * @return
     * @throws Exception
     */
    public LogProducerResponse send(String type,String data) throws Exception {
        LogProducerResponse response = new LogProducerResponse();
        // Blank data returns state false at once, without calling Kafka.
        if (StringUtils.isBlank(data)) {
            response.setState(false);
            response.setMessage("发送数据不能为空");
            return response;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "taskpush");
        map.put("type", type);
        map.put("data", data);
        String jsonTo = JSONObject.fromObject(map).toString();
        // Sent under key "3" with "#" and the topic appended, the same layout the dashboard sender
        // uses; only the cmd value differs.
        String json = kafkaProducer.send("3", jsonTo + "#" + topic);
        response = JsonUtils.jsonToPojo(json, LogProducerResponse.class);
        return response;
        
    }
    /**
     * close kafkaProducer
     */
    public void closeProducer(){
		// The topic passed here does not select anything; the producer object made in the
		// constructor is closed.
		kafkaProducer.closeProducer(this.topic);
		System.out.println("日历表格任务角标数据发送者客户端------》"+this.topic+"----》已关闭");
	}
}
