/*
 * Holds one pending item as a plain bean. JSONObject.toBean fills it from request JSON, and
 * JsonUtilTo and BacklogSDKRequest read it back through its getters to build posted maps.
 */
package cn.gov.cyvito.backLog;

import java.util.Date;

public class PendingInfo {
	private String id;
	private String task_id;
	private String app_code;
	private String module_name;
	private String title;
	private String user_code;
	private Date overdue_time;
	/**
	 * The int fields start at these defaults, and toBean leaves them in place for keys absent from
	 * the JSON: info_type 1, ptype 1, and status, is_delete and info_level 0. Since beanToMap
	 * always copies ints, the service receives these defaults when the caller omits them.
	 */
	private int info_type=1;
	private String url;
	private String dept_code;
	private int status=0;
	private int ptype=1;
	private String ng_user;
	private String ng_dept;
	private Date ng_date;
	private int is_delete=0;
	private int info_level=0;
	/**
	 * Input JSON must use the property names delete_User_Code and add_User_Code taken from the
	 * getters; the update request posts them as deleteUserCode and addUserCode.
	 */
	private String delete_User_Code;
	private String add_User_Code;
	
	/**
	 * Required by JSONObject.toBean, which creates the bean empty and then sets each property that
	 * matches an input key.
	 */
	public PendingInfo() {
		
	}
	
	/**
	 * The int arguments replace the field defaults, so passing 0 for info_type sends 0 rather than
	 * 1. The last two parameters are deleteUserCode then addUserCode; both are Strings, so swapped
	 * arguments compile and silently swap the two values.
	 */
	public PendingInfo(String id, String task_id, String app_code,
			String module_name, String title, String user_code,
			Date overdue_time, int info_type, String url, String dept_code,
			int status, int ptype, String ng_user, String ng_dept,
			Date ng_date, int is_delete, int info_level,String deleteUserCode,String addUserCode) {
		super();
		this.id = id;
		this.task_id = task_id;
		this.app_code = app_code;
		this.module_name = module_name;
		this.title = title;
		this.user_code = user_code;
		this.overdue_time = overdue_time;
		this.info_type = info_type;
		this.url = url;
		this.dept_code = dept_code;
		this.status = status;
		this.ptype = ptype;
		this.ng_user = ng_user;
		this.ng_dept = ng_dept;
		this.ng_date = ng_date;
		this.is_delete = is_delete;
		this.info_level = info_level;
		this.delete_User_Code = deleteUserCode;
		this.add_User_Code = addUserCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Getter names fix the JSON keys toBean matches, such as task_id from getTask_id; renaming a
	 * getter changes which input key fills the field.
	 */
	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getApp_code() {
		return app_code;
	}

	public void setApp_code(String app_code) {
		this.app_code = app_code;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public Date getOverdue_time() {
		return overdue_time;
	}

	public void setOverdue_time(Date overdue_time) {
		this.overdue_time = overdue_time;
	}

	public int getInfo_type() {
		return info_type;
	}

	public void setInfo_type(int info_type) {
		this.info_type = info_type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public String getNg_user() {
		return ng_user;
	}

	public void setNg_user(String ng_user) {
		this.ng_user = ng_user;
	}

	public String getNg_dept() {
		return ng_dept;
	}

	public void setNg_dept(String ng_dept) {
		this.ng_dept = ng_dept;
	}

	public Date getNg_date() {
		return ng_date;
	}

	public void setNg_date(Date ng_date) {
		this.ng_date = ng_date;
	}

	public String getDept_code() {
		return dept_code;
	}

	public void setDept_code(String dept_code) {
		this.dept_code = dept_code;
	}

	public int getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	public int getInfo_level() {
		return info_level;
	}

	public void setInfo_level(int info_level) {
		this.info_level = info_level;
	}

	public String getDelete_User_Code() {
		return delete_User_Code;
	}

	public void setDelete_User_Code(String delete_User_Code) {
		this.delete_User_Code = delete_User_Code;
	}

	public String getAdd_User_Code() {
		return add_User_Code;
	}

	public void setAdd_User_Code(String add_User_Code) {
		this.add_User_Code = add_User_Code;
	}
	
}
