package cn.gov.cyvito;

import static org.junit.Assert.fail;

import cn.gov.cyvito.base.util.ConsumerCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * What the tests share: replies handed to callbacks, records read back from the local broker,
 * and plain HTTP requests that do not follow redirects.
 */
public class TestHelper {

	public static String next(BlockingQueue<String> replies) throws InterruptedException {
		String reply = replies.poll(30, TimeUnit.SECONDS);
		if (reply == null) {
			fail("no reply reached the callback");
		}
		return reply;
	}

	/** The first count records of a topic, read from its start under a new group. */
	public static List<ConsumerRecord<String, String>> records(String topic, int count) {
		Properties props = new Properties();
		props.put("bootstrap.servers", System.getProperty("cyvito.kafka.servers"));
		props.put("group.id", UUID.randomUUID().toString());
		props.put("auto.offset.reset", "earliest");
		List<ConsumerRecord<String, String>> records = new ArrayList<ConsumerRecord<String, String>>();
		try (KafkaConsumer<String, String> consumer = new KafkaConsumer<String, String>(props,
				new StringDeserializer(), new StringDeserializer())) {
			consumer.subscribe(Collections.singletonList(topic));
			long end = System.currentTimeMillis() + 30000;
			while (records.size() < count && System.currentTimeMillis() < end) {
				for (ConsumerRecord<String, String> record : consumer.poll(500)) {
					records.add(record);
				}
			}
		}
		return records;
	}

	/** Sends values to a topic with a plain producer and waits until the broker has them. */
	public static void send(String topic, String... values) throws Exception {
		Properties props = new Properties();
		props.put("bootstrap.servers", System.getProperty("cyvito.kafka.servers"));
		try (KafkaProducer<String, String> producer = new KafkaProducer<String, String>(props,
				new StringSerializer(), new StringSerializer())) {
			for (String value : values) {
				producer.send(new ProducerRecord<String, String>(topic, value)).get();
			}
		}
	}

	/**
	 * A consumer callback that keeps what it is handed and, once it holds count values, ends the
	 * consumer's loop the code's own way: by throwing.
	 */
	public static class Collector implements ConsumerCallBack, cn.gov.cyvito.log.Request.ConsumerCallBack {
		public final List<String> values = new ArrayList<String>();
		private final int count;

		public Collector(int count) {
			this.count = count;
		}

		public void getResponseData(String data) {
			collect(data);
		}

		public void getResponseDataAsList(String topic, String data) {
			collect(topic + ":" + data);
		}

		private void collect(String value) {
			values.add(value);
			if (values.size() >= count) {
				throw new Done();
			}
		}
	}

	public static class Done extends RuntimeException {
	}

	/** Status, Location header and body of one request. */
	public static String[] get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; in != null && (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		return new String[] { String.valueOf(status), connection.getHeaderField("Location"),
				new String(body.toByteArray(), StandardCharsets.UTF_8) };
	}
}
