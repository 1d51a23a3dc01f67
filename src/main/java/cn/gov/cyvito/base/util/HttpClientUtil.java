/*
 * Sends POST requests through one lazily created, process-wide HttpClient and returns the response
 * body as text, decoded with the caller's charset. doPost picks the body format from the values:
 * one InputStream value makes the whole request multipart, otherwise it is a URL-encoded form.
 * postJson sends a raw JSON string. Both pass the prepared HttpPost to execute, which creates the
 * client on first use and closes each response after reading it.
 */
package cn.gov.cyvito.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 共享的HttpClient，表单、文件流与JSON方式的POST请求
 */
public class HttpClientUtil {

	/**
	 * Shared by every request once init has created it; nothing in this class closes it.
	 */
	private static CloseableHttpClient client;

	/**
	 * Synchronized so that two threads making their first request at the same moment still create
	 * just one client.
	 */
	public static synchronized void init() {
		if (client == null) {
			client = HttpClients.createDefault();
		}
	}

	/**
	 * 表单方式提交，值为InputStream时以文件部分提交（multipart），null值不提交
	 * @return 响应内容，IO异常时为null
	 */
	public static String doPost(String url, Map<String, Object> params, String charset) {
		HttpPost post = new HttpPost(url);
		boolean hasStream = false;
		for (Object value : params.values()) {
			// For example, {name="a", file=stream} holds one stream, so both entries go out as
			// multipart parts.
			hasStream |= value instanceof InputStream;
		}
		if (hasStream) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			ContentType text = ContentType.create("text/plain", charset);
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() instanceof InputStream) {
					// The map key serves as both the part name and the uploaded file name.
					builder.addBinaryBody(entry.getKey(), (InputStream) entry.getValue(),
							ContentType.APPLICATION_OCTET_STREAM, entry.getKey());
				} else if (entry.getValue() != null) {
					builder.addTextBody(entry.getKey(), entry.getValue().toString(), text);
				}
			}
			post.setEntity(builder.build());
		} else {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					form.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
				}
			}
			// Charset.forName throws on an unknown charset name before any request is made.
			post.setEntity(new UrlEncodedFormEntity(form, java.nio.charset.Charset.forName(charset)));
		}
		return execute(post, charset);
	}

	/**
	 * 以application/json请求体提交
	 * @return 响应内容，IO异常时为null
	 */
	public static String postJson(String url, String json, String charset) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(json, ContentType.create("application/json", charset)));
		return execute(post, charset);
	}

	private static String execute(HttpPost post, String charset) {
		init();
		try (CloseableHttpResponse response = client.execute(post)) {
			// A missing entity and an IOException both give null, so callers get the same result
			// for either.
			return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), charset);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
