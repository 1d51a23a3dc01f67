/*
 * Runs InitKafkaConsumer's blocking getMessage against the stub broker. A Collector throws Done
 * once it holds the expected number of values, which is how these tests leave the loop, and the
 * timeout stops a test whose values never arrive.
 */
package cn.gov.cyvito.kafkaConsumer;

import static cn.gov.cyvito.TestHelper.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.gov.cyvito.TestHelper.Collector;
import cn.gov.cyvito.TestHelper.Done;
import cn.gov.cyvito.stubs.StubServers;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class InitKafkaConsumerTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test(timeout = 60000)
	public void handsEachValueToTheCallback() throws Exception {
		send("consumer-topic", "one", "two");
		Collector collector = new Collector(2);
		try {
			// The single-topic form hands over bare values, in the order they were sent.
			new InitKafkaConsumer("consumer-group", 1).getMessage("consumer-topic", collector);
			fail("the loop ends only through an exception");
		} catch (Done expected) {
		}
		assertEquals(Arrays.asList("one", "two"), collector.values);
	}

	@Test(timeout = 60000)
	public void handsEachValueWithItsTopic() throws Exception {
		send("list-topic-a", "x");
		send("list-topic-b", "y");
		Collector collector = new Collector(2);
		try {
			new InitKafkaConsumer("list-group", 1).getMessage(new String[] { "list-topic-a", "list-topic-b" }, collector);
			fail("the loop ends only through an exception");
		} catch (Done expected) {
		}
		// The multi-topic form prefixes each value with its topic; the values are compared as sets
		// because the order across topics is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList("list-topic-a:x", "list-topic-b:y")), new HashSet<String>(collector.values));
	}

	@Test
	public void startsWithoutAnOffsetReset() {
		// A null second argument is accepted; the test passes if construction and myClose throw
		// nothing.
		new InitKafkaConsumer("no-reset-group", null).myClose();
	}
}
