/*
 * Wraps S3Init for one application: it stores an application id and secret key and passes the id
 * as appCode on each call. Uploads take a file, a file list, or a map from file name to stream.
 * The download URL, lookup and delete calls take a file key. Only getDownloadURL checks the secret
 * key.
 */
package cn.gov.cyvito.s3;

import cn.gov.cyvito.base.util.GeneralUtils;
import cn.gov.cyvito.s3.util.S3Init;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UpoladFlieRequest {
	private String applyID;
	private String secretKey;
	public UpoladFlieRequest(String applyID,String secretKey){
		this.applyID=applyID;
		this.secretKey=secretKey;
	}
	//文件流方式上传
	public String sendFileStreamRequest(HashMap<String,Object>obj){
		String result="";
		// A null or empty map skips the request and returns "" rather than null.
		if(obj!=null && obj.size()>0){
			// uploadFile casts every map value to FileInputStream; any other value type makes it
			// return null without sending.
			result=S3Init.uploadFile(applyID, null, null, null, obj);
		}
		return result;
	}	  
	/**
	 * 文件流方式上传,单文件
	 * @param fis
	 * @param fileName
	 * @return
	 */
	public String sendFileStreamRequest(FileInputStream fis,String fileName){
		String result="";
		if(fis!=null&&GeneralUtils.isNotNullOrZeroLenght(fileName)){
			HashMap<String,Object>mapFileStream=new HashMap<String,Object>();
			mapFileStream.put(fileName, fis);
	    	result=S3Init.uploadFile(applyID, null, null, null, mapFileStream);
		}
		return result;
	}
	
	/**
	 * 文件流方式上传,单文件
	 * @param fis
	 * @param fileName
	 * @return
	 */
	public String sendFileInStreamRequest(InputStream fis,String fileName){
		String result="";
		if(fis!=null&&GeneralUtils.isNotNullOrZeroLenght(fileName)){
			HashMap<String,Object>mapFileStream=new HashMap<String,Object>();
			mapFileStream.put(fileName, fis);
	    	// uploadFile2 accepts any InputStream value, unlike the FileInputStream path used by
	    	// sendFileStreamRequest.
	    	result=S3Init.uploadFile2(applyID, null, null, null, mapFileStream);
		}
		return result;
	}
    //文件流方式上传
	public String sendFileInStreamRequest(HashMap<String,Object>obj){
		String result="";
		if(obj!=null && obj.size()>0){
			result=S3Init.uploadFile2(applyID, null, null, null, obj);
		}
		return result;
	}
	  //文件下载方法	
		public String getDownloadURL(String key) {
	    	String departName=null;
			// A blank applyID or secretKey returns a fixed code 607 JSON error without contacting
			// the service.
			if (StringUtils.isNotBlank(applyID)&&StringUtils.isNotBlank(secretKey)) {
				departName=S3Init.getDownloadUrl(applyID, key);
			} else{
				departName="{\"code\":607,\"success\":false,\"msg\":\"applyID OR secretKey is null!\"}";
				return departName;
			}
			return departName;
	    }
		
	/**
	 * 按文件key删除文件
	 * @param key
	 * @return,成功返回文件相关信息，包含文件id
	 */
		
	    public String deleteFile(String key) {
	    	return S3Init.deleteFile(applyID, key);
	    }
	
	/**
	 * 上传文件
	 * @return 文件上传响应
	 */
    public String sendFileObjRequest(File file) {
    	return S3Init.uploadFile(applyID, file);
    }
    
    /**
     * A null or empty list returns "" from S3Init; otherwise one request carries every non-null
     * file in the list.
     */
    public String sendFileObjRequest(List<File> listFileObj) {
    	return S3Init.uploadFile(applyID, listFileObj);
    }
	 /**
	  * 分片上传
	  * @param key key为空，根据file生成
	  * @param uploadId 分片上传id，首次为空
	  * @param partNumber 文件编号，从0开始
	  * @param file  文件
	  * @return 文件上传响应，uploadId
	  */
	 public String sendUploadFile(String key, String uploadId, Integer partNumber,File file){
		 
		 // Fields are added only when set: an empty key or uploadId is left out, but partNumber 0
		 // is still sent because only null is skipped.
		 return S3Init.uploadFile(applyID, key, uploadId, partNumber, file);
	 }
     public String getFileInfo(String key) {
		 return S3Init.getFileInfo(applyID, key);
 }

}
