/*
 * A plain bean for one send's outcome; the tests read isState for success, getMessage for the
 * refusal text and getKey for the record key.
 */
package cn.gov.cyvito.log.Response;

/**
 * 生产者发送结果：state、message与key
 */
public class LogProducerResponse {
	private boolean state;
	private String message;
	private String key;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
