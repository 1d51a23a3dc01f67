/*
 * Stores a group id and an offset-reset setting, and creates the underlying InitKafkaConsumer only
 * when loginConnect is called. The getMessage overloads pass one topic or a list of topics, with a
 * callback, to that consumer. loginConnect must run before getMessage, because consumer stays null
 * until then.
 */
package cn.gov.cyvito.log.Request;

import cn.gov.cyvito.kafkaConsumer.InitKafkaConsumer;

/**
 * 公共消息（系统通知）消费者(处理系统功能推送的角标数据)
 */
public class PublicSignalConsumerRequest {

    private InitKafkaConsumer consumer;

    private String groupId;
    private Integer offsetReset;


    public PublicSignalConsumerRequest(Integer offsetReset, String groupId) {
        this.groupId = groupId;
        this.offsetReset = offsetReset;
    }


    public void loginConnect() {
        // Each call replaces any earlier consumer with a new one.
        this.consumer = new InitKafkaConsumer(groupId, offsetReset);
    }

    /**
     * 得到消息(通过call_back获取接送的数据)
     *
     * @param topic
     * @param call_back
     */
    public void getMessage(String topic, cn.gov.cyvito.base.util.ConsumerCallBack call_back) {
        // The callback type comes from cn.gov.cyvito.base.util, not from the ConsumerCallBack
        // interface in this package.
        consumer.getMessage(topic, call_back);
    }

    /**
     * @param topicAsList 需要消费的topic列表
     * @param call_back
     */
    public void getMessage(String[] topicAsList, cn.gov.cyvito.base.util.ConsumerCallBack call_back) {
        consumer.getMessage(topicAsList, call_back);
    }

}
