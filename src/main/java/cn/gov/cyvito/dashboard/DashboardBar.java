/*
 * A plain data holder for one bar chart record. It stores an id, the axis labels, the series name,
 * type and data, the user and app codes, a creation date and a remark, with a getter and setter
 * for each. The setters store values as given, with no checks. The field names match the keys that
 * DashboardRequest.addDashboardBar reads from its JSON input, such as xAxis_data and series_data.
 */
package cn.gov.cyvito.dashboard;

import java.util.Date;

public class DashboardBar {
	private String id;
	/**
	 * The axis labels are kept as one string, like the JSON-style list text that DemoMain sends,
	 * not as a parsed list.
	 */
	private String xAxis_data;
	private String series_name;
	private String series_type;
	private String series_data;
	private String user_code;
	/**
	 * This is the only field that is not a String.
	 */
	private Date create_date;
	private String ng_user;
	private String app_code;
	private String remark;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getxAxis_data() {
		return xAxis_data;
	}
	public void setxAxis_data(String xAxis_data) {
		this.xAxis_data = xAxis_data;
	}
	public String getSeries_name() {
		return series_name;
	}
	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}
	public String getSeries_type() {
		return series_type;
	}
	public void setSeries_type(String series_type) {
		this.series_type = series_type;
	}
	public String getSeries_data() {
		return series_data;
	}
	public void setSeries_data(String series_data) {
		this.series_data = series_data;
	}
	public String getUser_code() {
		return user_code;
	}
	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}
	public Date getCreate_date() {
		return create_date;
	}
	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}
	public String getNg_user() {
		return ng_user;
	}
	public void setNg_user(String ng_user) {
		this.ng_user = ng_user;
	}
	public String getApp_code() {
		return app_code;
	}
	public void setApp_code(String app_code) {
		this.app_code = app_code;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
