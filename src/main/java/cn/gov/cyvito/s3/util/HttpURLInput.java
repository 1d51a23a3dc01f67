package cn.gov.cyvito.s3.util;

import cn.gov.cyvito.s3.UpoladFileResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * @Description: 使用http Post方式 上传文件输出流
 */
public class HttpURLInput {

	/** 
	* @Fields url : 请求地址 
	*/ 
	public URL url;
	
	/** 
	* @Fields conn : Http连接对象 
	*/ 
	public HttpURLConnection conn = null;
	
	/** 
	* @Fields in : 输入流对象 
	*/ 
	public InputStream in = null;
	
	/** 
	* @Fields out : 输出流对象 
	*/ 
	public OutputStream out = null;
	
	/** 
	* @Fields ds : 输出数据流对象，通过地址流进行输出 
	*/ 
	
	public DataOutputStream ds;
	/**
	 * Shared by every send on this instance. send_input replaces it with the parsed reply.
	 */
	private UpoladFileResponse response=new UpoladFileResponse();
	
	/** 
	* @Fields textParams  :普通文本参数列表
	*/ 
	public Map<String, String> textParams = new HashMap<String, String>();
	
	/** 
	* @Fields fileparams ：文件数据参数列表
	*/ 
	public Map<String, InputStream> fileparams = new HashMap<String, InputStream>();

	/**
	 * @Method: HttpURLInput
	 * @Description: 构造函数申明url地址
	 * @param urlStr 服务地址
	 */
	public HttpURLInput(String urlStr) throws Exception{
		url = new URL(urlStr);
	}

	/**
	 * @Method: setUrl
	 * @Description: 设置新的url地址
	 * @param url 服务地址
	 */
	public void setUrl(String url) throws Exception {
		this.url = new URL(url);
	}

	/**
	 * @Method: addTextParameter
	 * @Description: 添加普通参数
	 * @param name 参数名
	 * @param value 参数值
	 */
	public void addTextParameter(String name, String value) {
		this.textParams.put(name, value);
	}
	
	/**
	 * @Method: addFileParameter
	 * @Description: 添加数据文件流参数
	 * @param name 参数名
	 * @param value 参数值
	 */
	public void addFileParameter(String name, InputStream value) {
		this.fileparams.put(name, value);
	}
	
	/**
	 * @Method: initConnection
	 * @Description: 初始化连接对象
	 * @throws Exception
	 */
	private void initConnection() throws Exception {
		this.conn = (HttpURLConnection) this.url.openConnection();
		this.conn.setDoOutput(true);
		this.conn.setUseCaches(false);
		// Only the connect timeout is set (30 s); reading the reply has no timeout here.
		this.conn.setConnectTimeout(30000);
		this.conn.setRequestMethod("POST");
		// The declared boundary is 8 dashes plus httppost123. Each delimiter written below is "--"
		// plus that (10 dashes), and the closing one adds a trailing "--". All three must change
		// together.
		this.conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=--------httppost123");

	}

	/**
	 * @Method: writeFileParams
	 * @Description:格式化地址传输 的文件数据 参数信息  
	 * @throws Exception
	 */
	private void writeFileParams(String fileName) throws Exception {
		// Part names come from the map keys, but every part gets the same fileName argument as its
		// filename.
		Set<String> keySet = this.fileparams.keySet();
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String name = it.next();
			InputStream value = this.fileparams.get(name);
			ds.writeBytes("----------httppost123\r\n");
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"" + name + "\"; filename=\"" + encode(fileName)
					+ "\"\r\n");
			ds.writeBytes("Content-Type: application/octet-stream\r\n");
			ds.writeBytes("\r\n");
			// The whole stream is buffered in memory before it is written.
			ds.write(getBytes(value));
			ds.writeBytes("\r\n");
		}
	}

	/**
	 * 清除所有的 请求参数
	 */
	public void clearAllParameters() {
		this.textParams.clear();
		this.fileparams.clear();
	}

	/**
	 * @Method: getBytes
	 * @Description: 文件流对象转为流数据 
	 * @param in  输入流
	 * @return byte[] 流数据
	 * @throws Exception
	 */
	private byte[] getBytes(InputStream in) throws Exception {
		// Reads to the end and then closes the stream, so each file parameter can be sent only
		// once.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
	
	/**
	 * @Method: encode
	 * @Description: 地址使用编码
	 * @param value 文件名称
	 * @return
	 * @throws Exception
	 */
	private String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}
	
	/**
	 * @Method: paramsEnd
	 * @Description: 参数结束
	 * @throws Exception
	 */
	private void paramsEnd() throws Exception {
		// Closing delimiter; it must come after every part.
		ds.writeBytes("----------httppost123--\r\n");
		ds.writeBytes("\r\n");
	}

	/**
	 * @Method: writeStringParams
	 * @Description:格式化普通文本参数信息 
	 * @throws Exception
	 */
	private void writeStringParams() throws Exception {
		Set<String> keySet = this.textParams.keySet();
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String name = it.next();
			String value = this.textParams.get(name);
			ds.writeBytes("----------httppost123\r\n");
			ds.writeBytes("Content-Disposition: form-data; " + "name=\"" + name
					+ "\"\r\n");
			ds.writeBytes("\r\n");
			// Values are URL-encoded, not raw: "a b" is sent as "a+b".
			ds.writeBytes(encode(value) + "\r\n");
		}
	}

	/**
	 * @Method: send_input
	 * @Description: 发送文件和字符 请求参数 
	 * @param fileName 文件名称  
	 * @return
	 * @throws Exception
	 */
	public UpoladFileResponse send_input(String fileName) throws Exception {
		initConnection();

		this.conn.connect();

		this.ds = new DataOutputStream(this.conn.getOutputStream());

		// File parts first, then text parts, then the closing delimiter, which must stay last.
		writeFileParams(fileName);
		writeStringParams();
		paramsEnd();
		
		// For HTTP error statuses getInputStream throws, so the check below only sees other
		// non-200 codes. Its values are then overwritten by the parsed body.
		InputStream in = this.conn.getInputStream();
		if(conn.getResponseCode()!=200){
			response.setCode(conn.getResponseCode()+"");
			response.setMsg( "500  打开URL链接出现异常	");
		}
		// The reply is decoded as UTF-8 whatever charset the server declares.
		BufferedReader bins = new BufferedReader(new InputStreamReader(in,"utf-8"));
		
		String result = "";
		for (String line; (line = bins.readLine()) != null;) {
			result += line;
		}
		// Lines are joined without separators, and the body must be a JSON object or parsing
		// throws.
		JSONObject jsonObject = JSONObject.fromObject(result);
		response = (UpoladFileResponse)JSONObject.toBean(jsonObject, UpoladFileResponse.class);
		in.close();
		if (out != null) {
			out.close();
		}
		if (bins != null) {
			bins.close();
		}
		this.conn.disconnect();
		return response;
	}
	
	/**
	 * @Method: send_str
	 * @Description:发送字符 请求参数
	 * @return
	 * @throws Exception
	 */
	public String send_str() throws Exception {
		// Text-only variant that returns the raw body instead of parsing it.
		initConnection();
		this.conn.connect();
		this.ds = new DataOutputStream(this.conn.getOutputStream());
		writeStringParams();
		paramsEnd();
		
		InputStream in = this.conn.getInputStream();
		if(conn.getResponseCode()!=200){
			response.setCode(conn.getResponseCode()+"");
			response.setMsg( "500  打开URL链接出现异常	");
		}
		BufferedReader bins = new BufferedReader(new InputStreamReader(in,"utf-8"));
		
		String result = "";
		for (String line; (line = bins.readLine()) != null;) {
			result += line;
		}
		in.close();
		if (out != null) {
			out.close();
		}
		if (bins != null) {
			bins.close();
		}
		this.conn.disconnect();
		return result;
	}

}
