/*
 * Checks that a log-record map holds the required fields and, if it does, sends the whole map as
 * JSON to the fixed topic JournalPublicSignal through one shared InitKafkaProducer. The checks run
 * in a fixed order and return at the first failure, so only the first missing field is reported.
 * Every outcome comes back as a JSON string built by isNull.
 */
package cn.gov.cyvito.logService;

import cn.gov.cyvito.kafkaProducer.InitKafkaProducer;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 提供生产者接口，可以程序主动调用，手动推送日志数据到日志消费者
 *
 */
public class LogServiceRequest {

    /**
     * Holder class: the JVM initialises Init on first use, so the producer is created on the first
     * successful send and all instances of LogServiceRequest share it.
     */
    private static final class Init{
        private static final InitKafkaProducer INIT_KAFKA_PRODUCER = new InitKafkaProducer();
        private static final String topic    = "JournalPublicSignal";
        public static final void sendMessage(String data){
            INIT_KAFKA_PRODUCER.sendMessage(data, topic);
        }
    }

    public String setLogMessage(Map<String,Object> logMap){
        // First gate: the map must be non-null and non-empty, and operateResult must be non-blank.
        // A failure here gives code 602 with an empty field name, so the message names no field.
        if(logMap != null && logMap.size()>0 && logMap.containsKey("operateResult") && logMap.get("operateResult") != null && StringUtils.isNotBlank(logMap.get("operateResult").toString())){
            // foreignRegId, userId and organization must each have a non-blank toString value,
            // checked in that order. For example, a map with operateResult and foreignRegId but no
            // userId returns 602 naming userId, and later fields are not checked.
            if(logMap.containsKey("foreignRegId") && logMap.get("foreignRegId")!=null && !StringUtils.isBlank(logMap.get("foreignRegId").toString())){
                if(logMap.containsKey("userId") && logMap.get("userId")!=null && !StringUtils.isBlank(logMap.get("userId").toString())){
                    if(logMap.containsKey("organization") && (logMap.get("organization")!=null && !StringUtils.isBlank(logMap.get("organization").toString()))){
                        // The last four keys only need to be present and non-null. Blank values pass.
                        if(logMap.containsKey("userName") && logMap.get("userName") != null){
                            if(logMap.containsKey("terminalId") && logMap.get("terminalId") != null){
                                if(logMap.containsKey("operateType") && logMap.get("operateType") != null){
                                    if(logMap.containsKey("operateTime") && logMap.get("operateTime") != null){
                                        // Every entry in the map is serialised, including keys
                                        // beyond the required ones.
                                        String jsonTo=JSONObject.fromObject(logMap).toString();
                                        Init.sendMessage(jsonTo);
                                        return isNull("",true);
                                    }else {
                                        return isNull("operateTime",false);
                                    }
                                }else {
                                    return isNull("operateType",false);
                                }
                            }else {
                                return isNull("terminalId",false);
                            }
                        }else {
                            return isNull("userName",false);
                        }
                    }else {
                        return isNull("organization",false);
                    }
                }else {
                    return isNull("userId",false);
                }
            }else {
                return isNull("foreignRegId",false);
            }
        }else{
            return isNull("",false);
        }
    }

    /**
     * Success gives code "200". Failure gives code "602" and "<param>必须参数不能为空", e.g.
     * isNull("userId", false) names userId. param is ignored on success.
     */
    public String isNull(String param,boolean flag){
        Map<String,Object> mess = new HashMap<String,Object>();
        if(flag){
            mess.put("code", "200");
            mess.put("success", true);
            mess.put("message", "推送成功");
        }else{
            mess.put("code", "602");
            mess.put("success", false);
            mess.put("message", param+"必须参数不能为空");
        }
        // code is a string ("200" or "602"), while success is a JSON boolean.
        return JSONObject.fromObject(mess).toString();
    }

}
