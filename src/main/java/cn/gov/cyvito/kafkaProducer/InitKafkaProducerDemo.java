/*
 * Creates one KafkaProducer when constructed and uses it to send non-blank string data to a given
 * topic. For each call, sendMessage returns a JSON text with message and state fields. The record
 * is queued asynchronously, and a callback prints the failure or the assigned offset. The caller
 * is held three seconds before the reply is built. close shuts the producer down once sending is
 * over.
 */
package cn.gov.cyvito.kafkaProducer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.kafka.clients.producer.Callback;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * @Description: kafka dev
 */
public class InitKafkaProducerDemo{

    private Producer<String, String> producer;

    /**
     * 连接服务
     */
    public InitKafkaProducerDemo(){

        init();
    }

    /**
     * 初始化参数，配置生产者，链接kafka
     */
    private void init() {
        long beginTime = System.currentTimeMillis();
        System.out.println("-----生产者初始化连接开始----");

        //配置生产者
        Properties prop = new Properties();
        // Setting the cyvito.kafka.servers system property replaces this broker list. The fallback
        // is used only when the property is absent.
        prop.put("bootstrap.servers", System.getProperty("cyvito.kafka.servers", "172.19.255.94:9092,172.19.255.98:9092,172.19.255.99:9092"));
        prop.put("retries", 3);
        // With acks set to all, the send is acknowledged only after every in-sync replica has it.
        // With retries set to 3, a transient error is tried up to three more times before the
        // callback sees it.
        prop.put("acks", "all");
        // A per-partition batch fills up to 32768 bytes and lingers at most 10 ms waiting for more
        // records.
        prop.put("batch.size", 32768);
        prop.put("linger.ms", 10);
        // Buffered unsent data may reach 335544320 bytes (320 × 1024 × 1024). Past that, send
        // waits up to 180000 ms, set by max.block.ms, and then throws.
        prop.put("buffer.memory", 335544320);

        prop.put("max.block.ms", 180000);
        prop.put("send.buffer.bytes", 104857600);
        // Any single request is capped at 31457280 bytes (30 × 1024 × 1024). A record above that
        // fails and reaches the callback as an exception.
        prop.put("max.request.size", 31457280);
        prop.put("request.timeout.ms",30000);

        prop.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        prop.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        producer = new KafkaProducer<String, String>(prop);
        System.out.println("-----生产者初始化连接结束----");
        long endTime = System.currentTimeMillis();
        System.out.println("生产者初工具类初始化共耗时：" + (endTime - beginTime ) + " 毫秒" );

    }

    /**
     * 发送数据
     * @param data
     * @param topic
     * @return 包含message与state的json
     */
    public String sendMessage(String data,final String topic) {
        // This map holds message and state, and it is turned into the JSON reply at the end.
        Map<String, Object> map = new HashMap<>();

        System.out.println("------发送数据开始------");
        //判断数据是否为空
        if (StringUtils.isNotBlank(data)) {
            // Without a key, the producer assigns the partition itself.
            final ProducerRecord<String, String> record = new ProducerRecord<String, String>(topic, data);
            System.out.println(data+"--------->"+topic);
            // send only buffers the record and returns. onCompletion is invoked later on the
            // producer's network thread.
            producer.send(record, new Callback() {
                @Override
                public void onCompletion(RecordMetadata met, Exception e) {
                    System.out.println("--------------");
                    // The two checks are separate, so each of the error and the offset is printed
                    // only when it is non-null.
                    if (e != null) {
                        System.out.println("------发送数据失败------");
                        e.printStackTrace();
                    }
                    if (met != null) {
                        // 输出偏移量到控制台.
                        System.out.println("The offset of the " + met.offset());
                    }

                }
            });
            System.out.println("------发送数据结束------");

            // "true" means only that the record was passed to send. The broker's result is known
            // only when the callback runs.
            map.put("message", "发送成功");
            map.put("state", "true");

            try {
                // The caller waits 3000 ms after each send so that the callback can print before
                // the method returns. If the thread is interrupted, the wait ends early and the
                // interrupt flag is left cleared.
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

        } else {
            //返回错误信息与状态state
            map.put("message", "发送失败,发送数据不能为空");
            map.put("state", "false");
        }
        //转为json
        String json = (JSONObject.fromObject(map)).toString();
        return json;
    }


    /**
     * close waits for already-sent records to complete and then frees the producer. Do not call
     * sendMessage after this.
     */
    public void close(){
        if (producer != null){
            producer.close();
        }
    }



    /**
     * 通过给定的socket发送请求，并返回响应数据。
     */
    private byte[] issueRequestAndWaitForResponse(Socket regionServerSocket, byte[] request) throws IOException {
        sendRequest(regionServerSocket,request);
        return getResponse(regionServerSocket);
    }

    /**
     发送请求。
     <p>
     先将请求数据的长度作为整数发送，然后发送请求的字节数据。
     */
    private void sendRequest(Socket regionServerSocket, byte[] request) throws IOException {
        DataOutputStream outputStream = new DataOutputStream(regionServerSocket.getOutputStream());

        outputStream.writeInt(request.length);
        outputStream.write(request);
        outputStream.flush();
    }

    /**
     *从socket读取响应。
     <p>
     它首先从套接字读取消息的长度，然后读取字节形式的消息数据。
     */
    private byte[] getResponse(Socket regionServerSocket) throws IOException {
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(regionServerSocket.getInputStream());
            byte[] response = new byte[inputStream.readInt()];
            inputStream.readFully(response);
            return response;
        } finally {
            if (inputStream != null)
                inputStream.close();
        }
    }

    /**
     *连接到指定的主机和端口。
     */
    private Socket connect(String HostName, int Port) throws IOException {
        return new Socket(HostName,Port);
    }

    public static void main(String[] args) {

    }
}
