/*
 * A plain data holder for one pie chart record. It stores the series type, data and name, the
 * title and subtitle, the legend, and the user, app and ng_user codes, with a getter and setter
 * for each. The setters store values as given, with no checks. The fields include the keys that
 * DashboardRequest.addDashboardPie requires: series_data, series_type, legend_data, app_code,
 * title_text and ng_user.
 */
package cn.gov.cyvito.dashboard;

public class DashboardPie {
	private String series_type;
	/**
	 * Pie slices are one string, such as DemoMain's "[{value:225,name:'测试1'},...]", not parsed
	 * objects.
	 */
	private String series_data;
	private String user_code;
	private String title_text;
	private String title_subtext;
	/**
	 * The legend is one list-style string. Its names should match the slice names in series_data.
	 */
	private String legend_data;
	private String series_name;
	private String app_code;
	private String ng_user;

	public String getSeries_type() {
		return series_type;
	}

	public void setType(String series_type) {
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

	public String getTitle_text() {
		return title_text;
	}

	public void setTitle_text(String title_text) {
		this.title_text = title_text;
	}

	public String getTitle_subtext() {
		return title_subtext;
	}

	public void setTitle_subtext(String title_subtext) {
		this.title_subtext = title_subtext;
	}

	public String getLegend_data() {
		return legend_data;
	}

	public void setLegend_data(String legend_data) {
		this.legend_data = legend_data;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

	public String getApp_code() {
		return app_code;
	}

	public void setApp_code(String app_code) {
		this.app_code = app_code;
	}

	public String getNg_user() {
		return ng_user;
	}

	public void setNg_user(String ng_user) {
		this.ng_user = ng_user;
	}

}
