/*
 * Builds one Kafka consumer in a consumer group and hands the string value of each record it
 * receives to a ConsumerCallBack. The constructor picks the offset-reset mode, and init then
 * creates the consumer right away. A getMessage overload subscribes and blocks the calling thread
 * in an endless poll loop. The single-topic overload passes only the value to getResponseData. The
 * array overload passes the topic and the value to getResponseDataAsList. Both close the shared
 * consumer when the loop exits.
 */
package cn.gov.cyvito.kafkaConsumer;

import cn.gov.cyvito.base.util.ConsumerCallBack;

import java.util.Arrays;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * @Description: 初始化消费者
 */
public class InitKafkaConsumer {

    private KafkaConsumer<String, String> consumer;

    /**
     * This stays "latest" when the constructor gets null, because the mapping there is then
     * skipped.
     */
    private String reset = "latest";

    /**
     * Maps offsetReset to auto.offset.reset. 0 gives "latest", 1 gives "earliest", and any other
     * number or null also gives "latest". The setting only matters when the group has no committed offset.
     */
    public InitKafkaConsumer(String groupId, Integer offsetReset){
	    if(offsetReset != null){
	        if(offsetReset == 0){
	            reset = "latest";
            }else if(offsetReset == 1){
	            reset = "earliest";
            }else{
	            reset = "latest";
            }
        }
        //初始化
        init(groupId);
    }


    private void init(String groupId) {
        System.out.println("-----消费者初始化连接开始----");
        long beginTime = System.currentTimeMillis();

        Properties props = new Properties();
        // The broker list comes from the cyvito.kafka.servers system property, for example set
        // with -Dcyvito.kafka.servers=host:port. The built-in list is used only when that property
        // is unset.
        props.put("bootstrap.servers", System.getProperty("cyvito.kafka.servers", "172.19.255.127:9092,172.19.255.128:9092,172.19.255.129:9092"));
        props.put("group.id", groupId); //消费者组名称
        // The client commits offsets by itself during later poll calls, about every 6000 ms, not
        // this class after each callback.
        props.put("enable.auto.commit", "true");    //设置偏移量自动提交
        props.put("auto.commit.interval.ms", "6000");    //设置自动提交偏移量的频率
        props.put("session.timeout.ms", "30000");
        props.put("auto.offset.reset",reset);
        props.put("key.deserializer", StringDeserializer.class.getName());
        props.put("value.deserializer", StringDeserializer.class.getName());
        //新建kafka消费者
        consumer = new KafkaConsumer<>(props);

        long endTime = System.currentTimeMillis();
        System.out.println("-----消费者初始化连接结束----");
        System.out.println("消费者工具类初始化共耗时：" + (endTime - beginTime ) + " 毫秒" );
    }

    public void getMessage(String topic, ConsumerCallBack callBack){
        // subscribe replaces any earlier subscription, and Arrays.asList wraps the single topic as
        // a one-element list.
        consumer.subscribe(Arrays.asList(topic));
        try {
            while (true) {
                //拉取消息
                ConsumerRecords<String, String> records = consumer.poll(100);
                //回调获取数据
                for (ConsumerRecord<String, String> rec : records) {
                    // Only the value goes to the callback, and the key, partition and offset are
                    // dropped. An exception thrown by the callback leaves the loop and goes
                    // through finally.
                    callBack.getResponseData(rec.value());
                }
            }
        } catch (WakeupException ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        } finally {
            // This runs on every exit path, so the consumer is closed once getMessage returns.
            consumer.close();
        }
    }

    public void getMessage(String[] topic, ConsumerCallBack callBack){
        // This subscribes to every topic in the array at once, and each batch can mix records from
        // several of them.
        consumer.subscribe(Arrays.asList(topic));
        try {
            while (true) {
                //拉取消息
                ConsumerRecords<String, String> records = consumer.poll(100);
                //回调获取数据
                for (ConsumerRecord<String, String> rec : records) {
                    // The topic name goes with the value so one callback can tell the topics
                    // apart.
                    callBack.getResponseDataAsList(rec.topic(),rec.value());
                }
            }
        } catch (WakeupException ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        } finally {
            consumer.close();
        }
    }

    /**
     * KafkaConsumer must not be used by two threads at once, so this should not run while another
     * thread is inside getMessage.
     */
    public void myClose(){
        if (consumer != null){
            consumer.close();
        }
    }


    public static void main(String[] args) {

    }
}
