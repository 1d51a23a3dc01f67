/*
 * A runnable example that fills a map with sample bar or pie fields, turns it into JSON text with
 * json-lib and submits it through DashboardRequest. It registers itself as the callback. main only
 * sends the pie sample. The key comes back at once, and the reply JSON is later printed by
 * OnResult on DashboardRequest's waiting thread.
 */
package cn.gov.cyvito.dashboard;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class DemoMain implements DashboardCallBack {

	public static void main(String[] args) {
		// A blank token would return the failure JSON "accessToken is null!" instead of a key.
		String accessToken = "YOUR_ACCESS_TOKEN";
		DemoMain demoMain = new DemoMain();
		demoMain.addPie(accessToken);
	}
    
	public String addBar( String accessToken) {
        Map<String, Object> map = new HashMap<String, Object>() ;
        // The list values are strings holding list-like text, so they pass the non-blank checks
        // and are posted as text.
        map.put("xAxis_data", "['a','b','c','d','e']");
        map.put("series_name", "测试数据");
        map.put("series_type", "bar");
        map.put("series_data", "[20,10,30,40,100]");
        // remark is not validated, but it is posted along with the required fields.
        map.put("remark", "备注");
        map.put("app_code", "app");
        map.put("ng_user", "admin"); 
        DashboardRequest request = new DashboardRequest(accessToken);
        String json = JSONObject.fromObject(map).toString();
        String key = request.addDashboardBar(this, json);
        System.out.println("key=="+key);
        return key;
	}

	
	public String addPie(String accessToken)
	{
        Map<String, Object> map = new HashMap<String, Object>() ;
        // xAxis_data and series_name are not required for a pie, but they are posted anyway.
        map.put("xAxis_data", "['a','b','c','d','e']");
        map.put("series_name", "测试数据");
        map.put("series_type", "pie");
        map.put("series_data", "[{value:225,name:'测试1'},{value:338,name:'测试2'}]");
        map.put("title_text", "测试标题");
        map.put("title_subtext", "测试副标题");
        map.put("legend_data", "['测试1','测试2']");
        map.put("remark", "备注");
        map.put("app_code", "app");
        map.put("ng_user", "admin"); 
        DashboardRequest request = new DashboardRequest(accessToken);
        String json = JSONObject.fromObject(map).toString();
        // Unlike addBar, this does not print the key. The only output comes from OnResult.
        String key = request.addDashboardPie(this, json);
        return key;
	}
	@Override
	public void OnResult(String data) {
        // Every result, whether a success or a validation or exception failure, arrives here as
        // JSON that includes the key.
        System.out.println("data====="+data);
		
	}

}
