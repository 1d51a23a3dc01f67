package cn.gov.cyvito.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

/**
 * Stand-in for the platform's pending-task service (/pendingservice/pending/*) and its image
 * upload (/FileService/fileupolad/upoladDate). Tasks are kept in memory, one copy per user,
 * keyed by app_code, task_id and user_code; uploaded images are kept as bytes.
 */
public class PendingStub extends JsonServlet {

	final Map<String, Map<String, Object>> tasks = new ConcurrentHashMap<String, Map<String, Object>>();
	final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	@Override
	Object answer(HttpServletRequest req, String action) throws Exception {
		Map<String, Object> params = params(req);
		String app = req.getParameter("app_code");
		String taskId = req.getParameter("task_id");
		String task = app + "/" + taskId + "/";
		List<String> copies = new ArrayList<String>();
		for (String key : tasks.keySet()) {
			if (key.startsWith(task)) {
				copies.add(key);
			}
		}
		Map<String, Object> userCopy = tasks.get(task + req.getParameter("user_code"));
		switch (action) {
		case "saveData":
			if ("add".equals(params.remove("cmd"))) {
				tasks.put(task + req.getParameter("user_code"), params);
				return reply(true, "task " + taskId + " added");
			}
			if (copies.isEmpty()) {
				return reply(false, "no task " + taskId);
			}
			String addUser = (String) params.remove("addUserCode");
			String deleteUser = (String) params.remove("deleteUserCode");
			params.remove("user_code");
			for (String key : copies) {
				tasks.get(key).putAll(params);
			}
			if (addUser != null) {
				Map<String, Object> copy = new HashMap<String, Object>(tasks.get(copies.get(0)));
				copy.put("user_code", addUser);
				tasks.put(task + addUser, copy);
			}
			if (deleteUser != null) {
				tasks.remove(task + deleteUser);
			}
			return reply(true, "task " + taskId + " updated");
		case "deleteData":
			tasks.keySet().removeAll(copies);
			return reply(!copies.isEmpty(), copies.size() + " copies of task " + taskId + " deleted");
		case "findOneData":
			Map<String, Object> found = reply(userCopy != null, userCopy == null ? "no task " + taskId : "found");
			found.put("data", userCopy);
			return found;
		case "updataData":
			if (userCopy == null) {
				return reply(false, "no task " + taskId);
			}
			userCopy.put("status", req.getParameter("status"));
			return reply(true, "status of task " + taskId + " set to " + req.getParameter("status"));
		case "upoladDate":
			Part image = req.getPart("imgFile");
			if (image == null) {
				return reply(false, "no imgFile");
			}
			String key = UUID.randomUUID().toString();
			images.put(key, bytes(image.getInputStream()));
			Map<String, Object> stored = reply(true, "uploaded");
			stored.put("key", key);
			stored.put("size", image.getSize());
			return stored;
		default:
			return reply(false, "unknown action " + action);
		}
	}
}
