package cn.gov.cyvito.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

/**
 * Stand-in for the platform's file service (/fileservice/*): files are kept in memory by appCode
 * and key. An upload in parts gets an uploadId with its first part; each later part is joined
 * to it in partNumber order. getDownUrl answers an address on this stand-in (/download) that
 * serves the stored bytes.
 */
public class FileServiceStub extends JsonServlet {

	final Map<String, String> names = new ConcurrentHashMap<String, String>();
	final Map<String, byte[]> contents = new ConcurrentHashMap<String, byte[]>();
	final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<String, TreeMap<Integer, byte[]>>();

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (!req.getRequestURI().endsWith("/download")) {
			super.service(req, resp);
			return;
		}
		byte[] content = contents.get(req.getParameter("appCode") + "/" + req.getParameter("key"));
		if (content == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		resp.setContentType("application/octet-stream");
		resp.getOutputStream().write(content);
	}

	@Override
	Object answer(HttpServletRequest req, String action) throws Exception {
		String appCode = req.getParameter("appCode");
		String key = req.getParameter("key");
		if (blank(appCode)) {
			return result("400", "appCode is null", null);
		}
		List<Part> files = new ArrayList<Part>();
		if (req.getContentType() != null && req.getContentType().startsWith("multipart/")) {
			for (Part part : req.getParts()) {
				if (part.getSubmittedFileName() != null) {
					files.add(part);
				}
			}
		}
		if (action.startsWith("breakMultiUpload")) {
			if (files.isEmpty()) {
				return result("400", "no file", null);
			}
			if (action.equals("breakMultiUploads")) {
				List<String> keys = new ArrayList<String>();
				for (Part file : files) {
					keys.add(store(appCode, UUID.randomUUID().toString(), file.getSubmittedFileName(), bytes(file.getInputStream())));
				}
				Map<String, Object> result = result("200", files.size() + " files uploaded", null);
				result.put("keys", keys);
				return result;
			}
			key = blank(key) ? UUID.randomUUID().toString() : key;
			byte[] content = bytes(files.get(0).getInputStream());
			if (blank(req.getParameter("partNumber"))) {
				return result("200", "uploaded", store(appCode, key, files.get(0).getSubmittedFileName(), content));
			}
			String uploadId = req.getParameter("uploadId");
			if (blank(uploadId)) {
				uploadId = UUID.randomUUID().toString();
				uploads.put(uploadId, new TreeMap<Integer, byte[]>());
			} else if (!uploads.containsKey(uploadId)) {
				return result("404", "no upload " + uploadId, key);
			}
			TreeMap<Integer, byte[]> parts = uploads.get(uploadId);
			parts.put(Integer.valueOf(req.getParameter("partNumber")), content);
			ByteArrayOutputStream joined = new ByteArrayOutputStream();
			for (byte[] part : parts.values()) {
				joined.write(part);
			}
			store(appCode, key, files.get(0).getSubmittedFileName(), joined.toByteArray());
			Map<String, Object> result = result("200", "part " + req.getParameter("partNumber") + " uploaded", key);
			result.put("uploadId", uploadId);
			return result;
		}
		String file = appCode + "/" + key;
		if (!contents.containsKey(file)) {
			return result("404", "no file " + key, key);
		}
		Map<String, Object> result = result("200", action, key);
		if (action.equals("getDownUrl")) {
			result.put("url", req.getRequestURL().toString().replace("/getDownUrl", "/download") + "?appCode="
					+ appCode + "&key=" + key);
		} else if (action.equals("find")) {
			result.put("name", names.get(file));
			result.put("size", contents.get(file).length);
		} else if (action.equals("delete")) {
			contents.remove(file);
			names.remove(file);
		} else {
			return result("400", "unknown action " + action, key);
		}
		return result;
	}

	String store(String appCode, String key, String name, byte[] content) {
		names.put(appCode + "/" + key, name);
		contents.put(appCode + "/" + key, content);
		return key;
	}

	static Map<String, Object> result(String code, String msg, String key) {
		Map<String, Object> result = reply("200".equals(code), msg);
		result.put("code", code);
		result.put("key", key);
		return result;
	}
}
