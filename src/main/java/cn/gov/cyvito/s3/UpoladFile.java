/*
 * Demo that uploads a list of files through UpoladFlieRequest and prints the service reply.
 */
package cn.gov.cyvito.s3;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UpoladFile {

	public static void main(String[] args) throws FileNotFoundException {
		String applyId="YOUR_APPLY_ID";
		String secretKey="YOUR_SECRET_KEY";
		UpoladFlieRequest upobj=new UpoladFlieRequest(applyId, secretKey);
		File file = new File("D:/Windows7/img0.jpg"); 
		File file2 = new File("D:/Windows7/img0.jpg"); 
		List<File> list = new ArrayList<>();
		list.add(file);
		list.add(file2);
		// The same path is listed twice, so S3Init posts one multipart request carrying two file
		// parts.
		String res = upobj.sendFileObjRequest(list);
		System.out.println("res == "+res);
	}

}
