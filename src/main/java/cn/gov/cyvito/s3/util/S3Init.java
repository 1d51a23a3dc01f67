package cn.gov.cyvito.s3.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Static gateway to the file service. All methods share one HttpClient; each call keeps its own result.
 */
public class S3Init {
	private final static String HOST = System.getProperty("cyvito.s3.url", "http://172.19.255.224:80/fileservice");
	private final static String HTTP = "http";
	private final static String HTTPS = "https";
	private final static String ROOT = "/";
	private final static String DOWNLOAD_URL = HOST + ROOT	+ "getDownUrl";
	private final static String FIND_URL = HOST + ROOT +"find";
	private final static String DELETE_URL = HOST + ROOT + "delete";
	private final static String UPLOAD_URL = HOST + ROOT + "breakMultiUpload";//单文件上传接口
	private final static String UPLOADS_URL = HOST + ROOT + "breakMultiUploads";//多文件上传
	private final static String FILE_ENCODE = "UTF-8";
	
	private static HttpClient client;
	static {
		// Creates the client at class load, so methods can use client directly.
		getInstance(false);
	}
	
	public static void init() {
		getInstance(false);
	}

	private static HttpClient getInstance(boolean isHttps) {
		if (client == null) {
				// Created once; every later call returns the same instance. The pooled manager lets
				// several threads use it at the same time.
				client = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return client;
	}

	/**************************************************************/
	/*
	 * 1. get pic download url
	 */
	/**
	 * 请求图片url
	 * @param appCode
	 * @param key
	 * @return http相应
	 */
	public static String getDownloadUrl(String appCode, String key) {
		// Key lookups post appCode and key only, with no file part.
		HttpPost httpPost = new HttpPost(DOWNLOAD_URL);
		// 封装参数
		return getParams(httpPost, appCode, key);
	}

	/**
	 * 获取文件信息，内容，名称等
	 * @param appCode 应用编号
	 * @param key 文件编号
	 * @return http相应
	 */
	public static String getFileInfo(String appCode, String key) {
		HttpPost postMethod = new HttpPost(FIND_URL);
		return getParams(postMethod, appCode, key);
	}

	/*
	 * 2. 文件删除
	 */
	/**
	 * 根据文件key删除文件
	 * @param appCode 应用code
	 * @param key 应用文件key
	 * @return http相应
	 */
	public static String deleteFile(String appCode, String key) {
		HttpPost postMethod = new HttpPost(DELETE_URL);
		return getParams(postMethod, appCode, key);
	}

	/*************************************************************
	 * 3.上传图片
	 ************************************************************/

	/**
	 * 上传文件
	 * @param appCode 应用code
	 * @param file 所上传文件
	 * @return http相应
	 */
    public static String uploadFile(String appCode, File file) {
    	// A single file goes to the breakMultiUpload endpoint with no key, uploadId or partNumber.
    	return uploadFile(appCode, null, null, null,file);
    }
    
    /**
	 * 上传多个文件
	 * @param appCode 应用code
	 * @param listFileObj 所上传文件列表
	 * @return http相应
	 */
    public static String uploadFile(String appCode, List<File> listFileObj) {
    	// A null or empty list returns an empty string without sending a request.
    	if(listFileObj!=null && listFileObj.size()>0){
    		return uploadFile(appCode, null, null, null,listFileObj);
    	}
       return "";
    }
	 /**
	  * 带分片上传
	  * @param key key为空，根据file生成
	  * @param uploadId 分片上传id，首次为空
	  * @param partNumber 文件编号，从0开始
	  * @param file  文件
	  * @return 文件上传相应，uploadId
	  */
	public static String uploadFile(String appCode, String key, String uploadId, Integer partNumber, File file) {
		System.out.println(UPLOAD_URL);
		HttpPost postMethod = new HttpPost(UPLOAD_URL);
    	return getParams(postMethod, appCode, key, uploadId, partNumber, file);
    }
    
    /**
	    * 带分片上传
		  * @param key key为空，根据file生成
		  * @param uploadId 分片上传id，首次为空
		  * @param partNumber 文件编号，从0开始
		  * @param listFileObj 所上传文件列表
		  * @return 文件上传相应，uploadId
		  */
		 public static String uploadFile(String appCode, String key, String uploadId, Integer partNumber, List<File> listFileObj) {
			// A list always goes to the multi-file endpoint.
			HttpPost postMethod = new HttpPost(UPLOADS_URL);
	    	return getParams(postMethod, appCode, key, uploadId, partNumber, listFileObj);
	    }
		 
	/**
	 * 上传请求，生成请求参数
	 * @param postMethod post请求
	 * @param appCode 应用code
	 * @param key 应用中文件key
	 * @return http相应，字符串
	 */
	private static String getParams(HttpPost postMethod, String appCode, String key) {
		// The cast selects the single-File overload. The null file is wrapped and then skipped,
		// leaving a form with only text fields.
		return getParams(postMethod, appCode, key, null, null, (File)null);
	}

	/**
	 * 上传请求，生成请求参数
	 * @param postMethod post请求
	 * @param appCode 应用code
	 * @param key key为空，根据file生成
	 * @param uploadId 分片上传id，首次为空
	 * @param partNumber 文件编号，从0开始
	 * @param file  所上传文件
	 * @return http相应，字符串
	 */
	private static String getParams(HttpPost postMethod, String appCode, String key, String uploadId, Integer partNumber, File file){
		List<File> listFileObj = new ArrayList<>();
		// A null file is allowed here; it is dropped when the parts are built.
		listFileObj.add(file);
    	return getParams(postMethod, appCode, key, uploadId, partNumber, listFileObj);
	}
	
	/**
	 * 上传文件，输入格式为文件的文件流数据
	 * @param appCode 应用code
	 * @param key 应用文件key
	 * @param uploadId 分片上传，id为空
	 * @param partNumber 文件编号，从0开始
	 * @param obj 文件流数据Map
	 * {"file1.jpg" : "文件流数据"}
	 * @return http相应，字符串
	 */
	 public static String uploadFile(String appCode, String key, String uploadId, Integer partNumber, HashMap<String,Object>obj) {
			// Stream maps always post to the multi-file endpoint, even with one entry.
			HttpPost postMethod = new HttpPost(UPLOADS_URL);
			MultipartEntityBuilder partList = MultipartEntityBuilder.create();
			try {
				// appCode is always sent; the optional fields are omitted when null or empty.
				partList.addTextBody("appCode",appCode, ContentType.TEXT_PLAIN);
				if (key != null && !key.isEmpty()) {
					partList.addTextBody("key", key, ContentType.TEXT_PLAIN);
				}
				if (uploadId != null && !uploadId.isEmpty()) {
					partList.addTextBody("uploadId", uploadId, ContentType.TEXT_PLAIN);
				}
				if (partNumber != null) {
					partList.addTextBody("partNumber", partNumber.toString(), ContentType.TEXT_PLAIN);
				}
				//多个文件处理
				FileInputStream fis;
				// HashMap order is unspecified, so the order of file parts is not fixed.
				if(obj!=null && obj.size()>0){
					  @SuppressWarnings("rawtypes")
					  Iterator iterator = obj.entrySet().iterator();  
			            // 判断迭代器的对象中是否有数据     
			            while (iterator.hasNext()) { 
			            	 Map.Entry map = (Map.Entry) iterator.next();//iterator.next()获取出来的是一个键值类型
			            	String fileName = map.getKey().toString();
			            	// A value that is not a FileInputStream throws here. The error is
			            	// caught below, and nothing is sent.
			            	fis = (FileInputStream)map.getValue();
			            	// Every file shares the part name "file"; the map key becomes its
			            	// filename.
			            	partList.addBinaryBody("file", fis, ContentType.create("multipart/form-data"), fileName);
			            }     
				            
				}
			} catch (Exception e) {
				// An error while building the parts sends nothing and returns null.
				e.printStackTrace();
				return null;
			}

			try {
				postMethod.setEntity(partList.build());
				String result = null;
				HttpResponse response = client.execute(postMethod);
				if (response != null) {
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						result = EntityUtils.toString(resEntity, FILE_ENCODE);
					}
				}
				// Returns null on IOException or when the reply has no entity, else this reply's body.
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
	}
	 
	 
	 /**
		 * 上传文件，输入格式为文件的文件流数据
		 * @param appCode 应用code
		 * @param key 应用文件key
		 * @param uploadId 分片上传，id为空
		 * @param partNumber 文件编号，从0开始
		 * @param obj 文件流数据Map
		 * {"file1.jpg" : "文件流数据"}
		 * @return http相应，字符串
		 */
		public static String uploadFile2(String appCode, String key, String uploadId, Integer partNumber, HashMap<String,Object>obj) {
			HttpPost postMethod = new HttpPost(UPLOADS_URL);
			MultipartEntityBuilder partList = MultipartEntityBuilder.create();
			try {
				partList.addTextBody("appCode",appCode, ContentType.TEXT_PLAIN);
				if (key != null && !key.isEmpty()) {
					partList.addTextBody("key", key, ContentType.TEXT_PLAIN);
				}
				if (uploadId != null && !uploadId.isEmpty()) {
					partList.addTextBody("uploadId", uploadId, ContentType.TEXT_PLAIN);
				}
				if (partNumber != null) {
					partList.addTextBody("partNumber", partNumber.toString(), ContentType.TEXT_PLAIN);
				}
				//多个文件处理
				InputStream fis;
				if(obj!=null && obj.size()>0){
					  @SuppressWarnings("rawtypes")
					  Iterator iterator = obj.entrySet().iterator();  
			            // 判断迭代器的对象中是否有数据     
			            while (iterator.hasNext()) { 
			            	 Map.Entry map = (Map.Entry) iterator.next();//iterator.next()获取出来的是一个键值类型
			            	String fileName = map.getKey().toString();
			            	// Any InputStream is accepted here, unlike the FileInputStream cast in
			            	// uploadFile.
			            	fis = (InputStream)map.getValue();
			            	partList.addBinaryBody("file", fis, ContentType.create("multipart/form-data"), fileName);
			            }     
				            
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			try {
				postMethod.setEntity(partList.build());
				String result = null;
				HttpResponse response = client.execute(postMethod);
				if (response != null) {
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						result = EntityUtils.toString(resEntity, FILE_ENCODE);
					}
				}
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
	}
	/**
	 * 上传请求，生成请求参数， 文件列表
	 * @param postMethod post请求
	 * @param appCode 应用code
	 * @param key key为空，根据file生成
	 * @param uploadId 分片上传id，首次为空
	 * @param partNumber 文件编号，从0开始
	 * @param listFileObj  所上传文件列表
	 * @return http相应，字符串
	 */
	private static String getParams(HttpPost postMethod, String appCode, String key, String uploadId, Integer partNumber, List<File> listFileObj) {
		MultipartEntityBuilder partList = MultipartEntityBuilder.create();

		try {
			partList.addTextBody("appCode",appCode, ContentType.TEXT_PLAIN);
			if (key != null && !key.isEmpty()) {
				partList.addTextBody("key", key, ContentType.TEXT_PLAIN);
			}
			if (uploadId != null && !uploadId.isEmpty()) {
				partList.addTextBody("uploadId", uploadId, ContentType.TEXT_PLAIN);
			}
			if (partNumber != null) {
				partList.addTextBody("partNumber", partNumber.toString(), ContentType.TEXT_PLAIN);
			}
			//多个文件处理
			for(File file : listFileObj){
				// Null entries are skipped, so a list of only nulls sends the text fields alone.
				if(file!=null)partList.addPart("file", new FileBody(file));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			postMethod.setEntity(partList.build());
			String result = null;
			HttpResponse response = client.execute(postMethod);
			if (response != null) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity, FILE_ENCODE);
				}
			}
			// Same return rule as the stream uploads: null on IOException or without an entity.
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
